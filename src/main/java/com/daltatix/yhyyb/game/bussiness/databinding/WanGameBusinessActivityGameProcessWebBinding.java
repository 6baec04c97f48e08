/*
 * View binding for the wan_game_business_activity_game_process_web layout. The root is itself the
 * FrameLayout exposed as container. bind does no lookups: it checks for null, casts the root, and
 * stores the same object in both fields. inflate builds the tree and calls bind.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameBusinessActivityGameProcessWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, so changes made through container and through getRoot affect one
   * view.
   */
  @NonNull
  public final FrameLayout container;

  private WanGameBusinessActivityGameProcessWebBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanGameBusinessActivityGameProcessWebBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanGameBusinessActivityGameProcessWebBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, the view is added afterwards, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.wan_game_business_activity_game_process_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanGameBusinessActivityGameProcessWebBinding bind(@NonNull View rootView) {
    // Explicit check, because no findViewById call comes first to fail on a null root.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(""));
    }

    // Throws a ClassCastException if the layout root is not a FrameLayout.
    FrameLayout container = (FrameLayout) rootView;

    return new WanGameBusinessActivityGameProcessWebBinding((FrameLayout) rootView, container);
  }
}
