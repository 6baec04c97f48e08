/*
 * View binding for the wan_game_business_activity_shadow_arch_debug layout. It has a
 * ConstraintLayout root, a close ImageView, a TextView, a RadioGroup and three RadioButtons.
 * inflate builds the view tree and calls bind. bind finds each view by id in a fixed order and
 * throws with the resource name of the first one missing. A returned instance has every field
 * non-null.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltatix.yhyyb.game.bussiness.R;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

public final class WanGameBusinessActivityShadowArchDebugBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * TextView under the test_host id.
   */
  @NonNull
  public final TextView testHost;

  /**
   * RadioButton under the test_mutil_process id.
   */
  @NonNull
  public final RadioButton testMutilProcess;

  /**
   * The RadioGroup is looked up by its own id, not taken from the buttons' parent, so the binding
   * does not check that the buttons sit inside it.
   */
  @NonNull
  public final RadioGroup testProcessRg;

  /**
   * RadioButton under the test_single_process id.
   */
  @NonNull
  public final RadioButton testSingleProcess;

  /**
   * RadioButton under the test_with_server id.
   */
  @NonNull
  public final RadioButton testWithServer;

  /**
   * Private; only bind calls it, after each of the six lookups has succeeded.
   */
  private WanGameBusinessActivityShadowArchDebugBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView testHost,
      @NonNull RadioButton testMutilProcess, @NonNull RadioGroup testProcessRg,
      @NonNull RadioButton testSingleProcess, @NonNull RadioButton testWithServer) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.testHost = testHost;
    this.testMutilProcess = testMutilProcess;
    this.testProcessRg = testProcessRg;
    this.testSingleProcess = testSingleProcess;
    this.testWithServer = testWithServer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanGameBusinessActivityShadowArchDebugBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanGameBusinessActivityShadowArchDebugBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.wan_game_business_activity_shadow_arch_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanGameBusinessActivityShadowArchDebugBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding the missing view's id. For example, if
    // test_process_rg is absent, ivClose, test_host and test_mutil_process pass first, and the
    // error names test_process_rg.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.test_host;
      TextView testHost = rootView.findViewById(id);
      if (testHost == null) {
        break missingId;
      }

      id = R.id.test_mutil_process;
      RadioButton testMutilProcess = rootView.findViewById(id);
      if (testMutilProcess == null) {
        break missingId;
      }

      // Looked up between the first and second RadioButton, so its absence is reported before any
      // later button is checked.
      id = R.id.test_process_rg;
      RadioGroup testProcessRg = rootView.findViewById(id);
      if (testProcessRg == null) {
        break missingId;
      }

      id = R.id.test_single_process;
      RadioButton testSingleProcess = rootView.findViewById(id);
      if (testSingleProcess == null) {
        break missingId;
      }

      id = R.id.test_with_server;
      RadioButton testWithServer = rootView.findViewById(id);
      if (testWithServer == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views.
      return new WanGameBusinessActivityShadowArchDebugBinding((ConstraintLayout) rootView, ivClose,
          testHost, testMutilProcess, testProcessRg, testSingleProcess, testWithServer);
    }
    // Only the first missing view is named; views after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
