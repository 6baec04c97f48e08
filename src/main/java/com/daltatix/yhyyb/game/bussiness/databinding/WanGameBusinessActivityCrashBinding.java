/*
 * View binding for the wan_game_business_activity_crash layout. Both inflate overloads inflate the
 * layout and pass it to bind. bind finds the one button by id and wraps it with the root in an
 * immutable holder. The root must be a ConstraintLayout, because bind casts it.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameBusinessActivityCrashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCrash;

  private WanGameBusinessActivityCrashBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCrash) {
    this.rootView = rootView;
    this.btnCrash = btnCrash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanGameBusinessActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanGameBusinessActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so the root handed to bind
    // is the layout itself, not the parent. Passing attachToParent true with a null parent throws
    // a NullPointerException at addView.
    View root = inflater.inflate(R.layout.wan_game_business_activity_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanGameBusinessActivityCrashBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still naming the missing view, and the
    // return inside the block skips the throw below on success.
    missingId: {
      id = R.id.btnCrash;
      Button btnCrash = rootView.findViewById(id);
      if (btnCrash == null) {
        break missingId;
      }

      return new WanGameBusinessActivityCrashBinding((ConstraintLayout) rootView, btnCrash);
    }
    // Turns the failing id into its resource name, which is appended to the decoded message prefix
    // of the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
