/*
 * Shows a full-screen web dialog for a game reward result, then reports that result when the
 * dialog closes. showFragment builds the page URL from one of two configured templates, adds a
 * status segment, the encoded tip text and the optional order number and failure tips, and stores
 * the URL and status flags in the fragment arguments. onDismiss reads the same flags back and
 * passes them to the AdController singleton.
 */
package com.daltatix.yhyyb.embedded_game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebDialogFragment;
import com.talratra.guang.adsource.mediatomsource.AdConfigKeys;
import com.talratra.guang.adsource.mediatomsource.AdController;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

import java.net.URLEncoder;

/**
 * 游戏奖励详情页面
 */
public class GameRewardDetailFragment extends WzWebDialogFragment {

    /**
     * 显示游戏奖励详情
     *
     * @param subtitle         副标题
     */
    public static void showFragment(Context context, int platform, @NonNull String title, @NonNull String subtitle, boolean complete, boolean takeRewards, boolean fail, boolean valid, boolean test, String orderNo, String failTips, String tipText) {
        // A plain Context has no support FragmentManager, so such calls return without showing
        // anything.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        String url;
        // The test flag chooses compositeKey09 over compositeKey08. Both are formatted with the
        // platform and the encrypted device info.
        if (test) {
            url = WanUtil.formatUrl(AdConfigKeys.compositeKey09, platform, WanUtil.buildEncryptedDeviceInfo(context));
        } else {
            url = WanUtil.formatUrl(AdConfigKeys.compositeKey08, platform, WanUtil.buildEncryptedDeviceInfo(context));
        }
        String encodedText;
        try {
            // If encoding throws, for example on an unsupported charset name, the raw tip text is
            // used instead.
            encodedText = URLEncoder.encode(tipText, StringDecoder.decode(""));
        } catch (Exception err) {
            err.printStackTrace();
            encodedText = tipText;
        }
        StringBuilder builder = new StringBuilder(url);
        // At most one status segment is added, with complete taking priority over fail and fail
        // over valid. For complete=true and fail=true, only the complete segment is added; with
        // all three false, none is.
        if (complete) {
            builder.append(StringDecoder.decode(""));
        } else if (fail) {
            builder.append(StringDecoder.decode(""));
        } else if (valid) {
            builder.append(StringDecoder.decode(""));
        }
        // The tip segment is always added, even when the encoded text is empty.
        builder.append(StringDecoder.decode(""));
        builder.append(encodedText);
        // The order number and failure tips are appended as given, and only when non-empty.
        if (!StringUtils.isEmpty(orderNo)) {
            builder.append(StringDecoder.decode(""));
            builder.append(orderNo);
        }
        if (!StringUtils.isEmpty(failTips)) {
            builder.append(StringDecoder.decode(""));
            builder.append(failTips);
        }
        GameRewardDetailFragment fragment = new GameRewardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), builder.toString());
        bundle.putBoolean(StringDecoder.decode(""), true);
        bundle.putBoolean(StringDecoder.decode(""), complete);
        bundle.putBoolean(StringDecoder.decode(""), takeRewards);
        bundle.putBoolean(StringDecoder.decode(""), fail);
        bundle.putBoolean(StringDecoder.decode(""), valid);
        // The raw tip text is stored, not the encoded one, so onDismiss reports the original text.
        bundle.putString(StringDecoder.decode(""), tipText);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, GameRewardDetailFragment.class.getSimpleName());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Any missing key reads as false, or as an empty string for the tip.
        boolean complete = bundle.getBoolean(StringDecoder.decode(""), false);
        boolean takeRewards = bundle.getBoolean(StringDecoder.decode(""), false);
        boolean fail = bundle.getBoolean(StringDecoder.decode(""), false);
        boolean valid = bundle.getBoolean(StringDecoder.decode(""), false);
        String tipText = bundle.getString(StringDecoder.decode(""), "");
        // Every dismissal is reported, whatever caused the dialog to close.
        AdController.getInstance().onDetailDismissed(complete, takeRewards, fail, valid, tipText);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window fills the screen in both directions, and the fully transparent background
            // lets the web content draw its own backdrop.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); // transparent
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
