/*
 * View binding for the wan_game_business_dialog_adcard_props_use layout. It has a ConstraintLayout
 * root, four TextViews and a plain View. inflate creates the tree and hands it to bind. bind looks
 * up cancel, confirm, subtitle, title and v1 in that order, and throws with the first missing
 * view's resource name. An instance therefore never holds a null field.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameBusinessDialogAdcardPropsUseBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * TextView under the tvCancelBtn id; the binding exposes it and attaches no click handling.
   */
  @NonNull
  public final TextView tvCancelBtn;

  /**
   * TextView under the tvConfirmBtn id; no listener is set here.
   */
  @NonNull
  public final TextView tvConfirmBtn;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as a plain View, so any view class under the v1 id passes the lookup.
   */
  @NonNull
  public final View v1;

  /**
   * Private; only bind creates instances, after all five lookups have succeeded.
   */
  private WanGameBusinessDialogAdcardPropsUseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCancelBtn, @NonNull TextView tvConfirmBtn, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle, @NonNull View v1) {
    this.rootView = rootView;
    this.tvCancelBtn = tvCancelBtn;
    this.tvConfirmBtn = tvConfirmBtn;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanGameBusinessDialogAdcardPropsUseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanGameBusinessDialogAdcardPropsUseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true it is added to parent afterwards, so parent must
    // be non-null.
    View root = inflater.inflate(R.layout.wan_game_business_dialog_adcard_props_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanGameBusinessDialogAdcardPropsUseBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first view not found. If
    // tvSubTitle is missing, the two button lookups pass and the error names tvSubTitle.
    missingId: {
      id = R.id.tvCancelBtn;
      TextView tvCancelBtn = rootView.findViewById(id);
      if (tvCancelBtn == null) {
        break missingId;
      }

      id = R.id.tvConfirmBtn;
      TextView tvConfirmBtn = rootView.findViewById(id);
      if (tvConfirmBtn == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only when the four TextViews are all present.
      id = R.id.v1;
      View v1 = rootView.findViewById(id);
      if (v1 == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the root cast throws a ClassCastException
      // for a non-ConstraintLayout root.
      return new WanGameBusinessDialogAdcardPropsUseBinding((ConstraintLayout) rootView,
          tvCancelBtn, tvConfirmBtn, tvSubTitle, tvTitle, v1);
    }
    // The missing id's resource name is appended to the decoded prefix to form the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
