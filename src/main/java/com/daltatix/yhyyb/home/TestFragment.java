/*
 * Builds a developer test screen in which each button or radio group runs one action: opening
 * store, H5 and help pages, starting debug activities, checking or requesting notification
 * permission, running Alipay login, throwing a test exception, and writing two AppPrefsStore
 * settings. All wiring happens in initView, which fills the user-type label, pre-fills the H5
 * field, attaches the click listeners and checks the radio buttons from current state before
 * listening for changes. Outcomes are reported through Toast or ToastUtils messages.
 */
package com.daltatix.yhyyb.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageTestBinding;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameOfflinePackageListActivity;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;
import com.talratra.guang.adsource.mediatomsource.NotificationPermissionHelper;
import com.talratra.guang.adsource.mediatomsource.ActivityTracker;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.Callback2;
import com.talratra.guang.base.beans.ali.AliLoginResult;

/**
 * Activity page bound to PageTestBinding; AbstractActivity supplies the binding through getBinding
 * and calls initView and initData.
 */
public class TestFragment extends AbstractActivity<PageTestBinding> {

    private void copyStoreText(View view) {
        // Passes an empty first argument and the current text of the store field to
        // WanUtil.launchUrlInApp.
        WanUtil.launchUrlInApp("", binding.testStore.getText().toString());
    }

    private void openStoreByKey(View view) {
        String key = binding.testStoreKey.getText().toString();
        // The URI is a decoded prefix followed by the raw key text; an empty key still produces a
        // URI made of the prefix alone.
        final Uri uri = Uri.parse(StringDecoder.decode("") + key);
        Intent intent = new Intent(StringDecoder.decode(""), uri);
        // NEW_TASK is added because the intent is started from ActivityTracker's current activity,
        // not from this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Any exception from startActivity, such as no app handling the intent, is caught, so
            // the click then does nothing.
            ActivityTracker.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openWithdrawPage(View view) {
        // 前往提现页面
        WanUtil.openHelpPage(this, StringDecoder.decode(""));
    }

    @Override
    public void initData() {

    }

    private void openWxMiniProgram(View v) {
        // Sends the source-id text typed in testWxSourceId, plus a decoded second argument, to
        // WanUtil.reportEvent.
        WanUtil.reportEvent(binding.testWxSourceId.getText().toString(), StringDecoder.decode(""));
    }

    private void openDebugPage(View v) {
        ActivityTracker.showDebugMenu(this);
    }

    private void copyDeviceInfo(View view) {
        // Shows a decoded prefix followed by the current clipboard text in a long toast; nothing
        // is written to the clipboard here.
        String deviceId = StringDecoder.decode("") + WanUtil.getClipboardText(getApplicationContext());
        Toast.makeText(getApplicationContext(), deviceId, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the channel flag as true for the test-host button and false for the official one; any
     * other id leaves the flag unchanged but still shows the toast.
     */
    private void onHostChanged(RadioGroup group, int id) {
        if (id == R.id.test_host_test) {
            AppPrefsStore.getInstance().setChannelFlag(true);
        } else if (id == R.id.test_host_official) {
            AppPrefsStore.getInstance().setChannelFlag(false);
        }
        // 显示当前模式
        Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }

    private void openGameOfflinePackageList(View view) {
        startActivity(new Intent(this, GameOfflinePackageListActivity.class));
    }

    private void openShadowArchDebug(View view) {
        startActivity(new Intent(this, GameShadowArchDebugAct.class));
    }

    /**
     * Maps the checked button to a stored ad-limit value: system is 1, X5 is 2 and any other id,
     * including the default button, is 0; initView reads the same three values back.
     */
    private void onH5ContainerChanged(RadioGroup group, int id) {
        if (id == R.id.test_h5_container_system) {
            AppPrefsStore.getInstance().setAdLimit(1);
        } else if (id == R.id.test_h5_container_x5) {
            AppPrefsStore.getInstance().setAdLimit(2);
        } else {
            AppPrefsStore.getInstance().setAdLimit(0);
        }
        // 显示当前模式
        Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static so it can be used as a method reference; it always throws a NullPointerException out
     * of the click handler.
     */
    public static void throwTestException(View view) {
        throw new NullPointerException();
    }

    private void openNotificationSetting(View view) {
        // requestPermission returns whether notifications are already enabled; the toast is shown
        // only when it returns false.
        final boolean notificationEnabled = NotificationPermissionHelper.INSTANCE.requestPermission(this);
        if (!notificationEnabled) {
            ToastUtils.showShort(StringDecoder.decode(""));
        }
    }

    private void startAlipayAuth(View v) {
        WanUtil.loginWithAlipay(this, new Callback2<AliLoginResult>() {
            @Override
            public void onResult(boolean b, AliLoginResult aliLoginResult, String s, String errorMessage) {
                // On success the whole AliLoginResult is serialized with Gson and shown; on
                // failure a decoded prefix is joined with errorMessage, which may print "null" if
                // none is given.
                if (b) {
                    ToastUtils.showLong(GsonUtils.toJson(aliLoginResult));
                } else {
                    ToastUtils.showLong(StringDecoder.decode("") + errorMessage);
                }
            }
        });
    }

    private void openH5Page(View v) {
        final String url = binding.testH5.getText().toString();
        // TextUtils.isEmpty treats both null and "" as empty, so an empty field opens nothing.
        if (!TextUtils.isEmpty(url)) {
            WzWebViewActivity.Companion.start(this, url);
        }
    }

    @Override
    public void initView() {
        // The format string receives two arguments: one of two decoded labels chosen by
        // isOddAccount, then the account id string.
        String text = String.format(StringDecoder.decode(""),
                StringDecoder.decode(AppPrefsStore.getInstance().isOddAccount() ? "" : ""),
                AppPrefsStore.getInstance().getAccountIdString());
        binding.testUserType.setText(text);
        binding.testWxSkip.setOnClickListener(this::openWxMiniProgram);
        binding.testDebug.setOnClickListener(this::openDebugPage);
        binding.testNullPointExecption.setOnClickListener(TestFragment::throwTestException);
        binding.testNotificationPermission.setOnClickListener(v -> {
            final boolean enabled = NotificationPermissionHelper.INSTANCE.isGranted();
            ToastUtils.showShort(StringDecoder.decode("") + enabled);
        });
        binding.testNotificationSetting.setOnClickListener(this::openNotificationSetting);
        binding.testAlipayAuth.setOnClickListener(this::startAlipayAuth);
        binding.testH5.setText(StringDecoder.decode(""), TextView.BufferType.NORMAL);
        binding.testH5Skip.setOnClickListener(this::openH5Page);
        binding.testStoreSkip.setOnClickListener(this::copyStoreText);
        binding.testStoreSearch.setOnClickListener(this::openStoreByKey);
        binding.testWithdraw.setOnClickListener(this::openWithdrawPage);
        binding.testClip.setOnClickListener(this::copyDeviceInfo);
        // The host radio buttons take their initial state from ActivityTracker.isDebugMode, while
        // a change writes AppPrefsStore's channel flag.
        final boolean test = ActivityTracker.isDebugMode();
        binding.testHostTest.setChecked(test);
        binding.testHostOfficial.setChecked(!test);
        // The listener is attached only after setChecked, so the initial sync neither writes the
        // flag nor shows a toast; the same order is kept for the H5 container group.
        binding.testHostRg.setOnCheckedChangeListener(this::onHostChanged);
        binding.testGameOffline.setOnClickListener(this::openGameOfflinePackageList);
        binding.testShadowArch.setOnClickListener(this::openShadowArchDebug);
        // Exactly one button is checked for 0, 1 or 2; for any other stored value none is checked.
        final int adLimit = AppPrefsStore.getInstance().getAdLimit();
        binding.testH5ContainerDefault.setChecked(adLimit == 0);
        binding.testH5ContainerSystem.setChecked(adLimit == 1);
        binding.testH5ContainerX5.setChecked(adLimit == 2);
        binding.testH5ContainerRg.setOnCheckedChangeListener(this::onH5ContainerChanged);
    }

    @Override
    public PageTestBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false so the base class decides where the inflated root is added.
        return PageTestBinding.inflate(inflater, container, false);
    }
}
