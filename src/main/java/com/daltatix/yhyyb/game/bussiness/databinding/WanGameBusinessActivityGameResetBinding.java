/*
 * View binding for the wan_game_business_activity_game_reset layout, with a ConstraintLayout root
 * and ten child views: an info ConstraintLayout, two ImageViews, a RecyclerView and six TextViews.
 * inflate creates the tree and hands it to bind. bind looks up each child in a fixed order and
 * stops at the first missing one, throwing with that view's resource name. A returned instance
 * therefore has all ten fields non-null.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameBusinessActivityGameResetBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivInfo;

  /**
   * The RecyclerView under the rvGameList id; the binding only exposes it and sets no adapter or
   * layout manager.
   */
  @NonNull
  public final RecyclerView rvGameList;

  /**
   * TextView found under the tv1 id.
   */
  @NonNull
  public final TextView tv1;

  /**
   * TextView found under the tv2 id.
   */
  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvSelected;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private WanGameBusinessActivityGameResetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clInfo, @NonNull ImageView ivClose, @NonNull ImageView ivInfo,
      @NonNull RecyclerView rvGameList, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tvInfo, @NonNull TextView tvReset, @NonNull TextView tvSelected,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clInfo = clInfo;
    this.ivClose = ivClose;
    this.ivInfo = ivInfo;
    this.rvGameList = rvGameList;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvInfo = tvInfo;
    this.tvReset = tvReset;
    this.tvSelected = tvSelected;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanGameBusinessActivityGameResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanGameBusinessActivityGameResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView after inflation; true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.wan_game_business_activity_game_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanGameBusinessActivityGameResetBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id on the view that failed. For
    // example, if tv2 is missing, the checks for clInfo through tv1 pass and the exception names
    // tv2.
    missingId: {
      id = R.id.clInfo;
      ConstraintLayout clInfo = rootView.findViewById(id);
      if (clInfo == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = rootView.findViewById(id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.rvGameList;
      RecyclerView rvGameList = rootView.findViewById(id);
      if (rvGameList == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvReset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tvSelected;
      TextView tvSelected = rootView.findViewById(id);
      if (tvSelected == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new WanGameBusinessActivityGameResetBinding((ConstraintLayout) rootView, clInfo,
          ivClose, ivInfo, rvGameList, tv1, tv2, tvInfo, tvReset, tvSelected, tvTitle);
    }
    // Only the first missing view is reported; later ones are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
