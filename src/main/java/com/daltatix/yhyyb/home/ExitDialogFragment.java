/*
 * Shows a confirmation dialog before the app exits. The view binding is inflated in onCreateView
 * and wired in onViewCreated, which reports an event and picks how the tip text looks from a
 * stored preference. Close and cancel dismiss the dialog and report an event. Confirm dismisses it
 * and finishes every activity through the utility library. The lifecycle overrides pass pause,
 * resume, hidden and visibility-hint changes to the fragment tracking helper so page views are
 * recorded. Callers open it through the static show method with a fragment manager.
 */
package com.daltatix.yhyyb.home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogExitBinding;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.EventReporter;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

/**
 * 退出确认时的弹窗
 */
public class ExitDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView and read in onViewCreated, so it is only usable once the view has been
     * created.
     */
    private DialogExitBinding binding;

    @Override
    public void onStart() {
        super.onStart();
        // 透明背景
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is only
        // touched when one exists.
        if (dialog != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogExitBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();

        // When the preference says to hide the tip, the tip row is removed from layout (GONE, not
        // INVISIBLE) and only the cancel label changes. Otherwise the tip is shown with
        // HTML-formatted text.
        if (AppPrefsStore.getInstance().shouldHideExitTip()) {
            binding.exitTipText.setVisibility(View.GONE);
            binding.exitCancelText.setText(StringDecoder.decode(""));
        } else {
            binding.exitTipText.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the markup into styled spans, so the tip can carry emphasis
            // inside one TextView.
            binding.exitTipText.setText(Html.fromHtml(StringDecoder.decode("")));

            binding.exitCancelText.setText(StringDecoder.decode(""));
        }

        // Method references keep the click handlers private while each still ends in the
        // auto-track call.
        binding.exitCloseImg.setOnClickListener(this::onCloseClick);
        binding.exitCancelText.setOnClickListener(this::onCancelClick);
        binding.exitConfirmText.setOnClickListener(this::onConfirmClick);

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // Dismissing with state loss avoids an IllegalStateException if the click arrives after
        // the host has saved its state.
        dismissAllowingStateLoss();
        EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        dismissAllowingStateLoss();
        EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        dismissAllowingStateLoss();
        // The app exits by finishing every activity the utility library tracks. The dialog has
        // already been dismissed by this point.
        ActivityUtils.finishAllActivities();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public static void show(FragmentManager fragmentManager) {
        ExitDialogFragment dialogFragment = new ExitDialogFragment();
        // The tag lets the fragment manager find this dialog again through findFragmentByTag.
        dialogFragment.show(fragmentManager, StringDecoder.decode(""));
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarding to the tracking helper keeps page timing right when a transaction hides or
        // shows the fragment without pausing it.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
