/*
 * View binding for the wan_game_business_activity_game_business layout. It holds a
 * ConstraintLayout root and one FrameLayout container. inflate builds the view tree and always
 * delegates to bind. bind looks up the container by id and throws if it is absent, so a returned
 * instance never holds a null field.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameBusinessActivityGameBusinessBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so any other root type
   * fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the fragment_container id.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private WanGameBusinessActivityGameBusinessBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanGameBusinessActivityGameBusinessBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanGameBusinessActivityGameBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call after inflation rather than by the inflater.
    // True requires a non-null parent.
    View root = inflater.inflate(R.layout.wan_game_business_activity_game_business, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanGameBusinessActivityGameBusinessBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup guards this block; if it fails, id keeps the fragment_container id for the
    // error message.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new WanGameBusinessActivityGameBusinessBinding((ConstraintLayout) rootView,
          fragmentContainer);
    }
    // The message is the decoded prefix followed by the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
