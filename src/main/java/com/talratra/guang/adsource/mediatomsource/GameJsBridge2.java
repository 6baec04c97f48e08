/*
 * Exposes Android actions to JavaScript running in an embedded H5 game page through
 * @JavascriptInterface methods. Most methods log the call, look up the top activity, return early
 * when there is none, and hand off to a helper such as GameAppWidgetManager, WanUtil, ShareManager
 * or a dialog fragment. WebView runs these calls on a background thread, so the methods that open
 * pages post their work through MainThreadRunner. Boolean and int results return to the page
 * synchronously. The class keeps no per-instance state.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;

import org.json.JSONObject;

/**
 * 内嵌 H5 游戏内部事件。
 */
public class GameJsBridge2 {
    /**
     * Computed once at class initialisation and public for other classes; no method in this class
     * reads it.
     */
    public static final String TAG = StringDecoder.decode("");

    /**
     * Deprecated form of addEmbedGameShortcutV2 that passes a decoded constant as the command
     * instead of one from the page.
     */
    @JavascriptInterface
    @Deprecated
    public void addEmbedGameShortcut(String url, String name, String icon) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + name + StringDecoder.decode("") + icon);
        // The shortcut needs a foreground activity; with none, the request is dropped without any
        // signal to the page.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        EmbedGameShortcutHelper.addShortcut(topActivity, url, name, icon, StringDecoder.decode(""));
    }

    @JavascriptInterface
    public void addEmbedGameShortcutV2(String url, String name, String icon, String command) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + name + StringDecoder.decode("") + icon + StringDecoder.decode("") + command);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // The command from the page is forwarded unchanged to the shortcut helper.
        EmbedGameShortcutHelper.addShortcut(topActivity, url, name, icon, command);

    }


    @JavascriptInterface
    public void addGameWidget2Desktop() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // Pins the game-entry widget with no extras, so the widget manager gets no game
        // identifier.
        GameAppWidgetManager.INSTANCE.pinWidget(topActivity, AddWidgetRequestCode.GAME_ENTRY.getCode(), null);
    }

    @JavascriptInterface
    public void addGameWidget2DesktopV2(String game) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + game);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // The game argument must be non-null because equals is called on it. For the one game
        // matching the decoded constant, an existing game widget is not pinned again.
        if (game.equals(StringDecoder.decode("")) && GameAppWidgetManager.INSTANCE.hasGameWidget(topActivity)) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // Posts a GameWidgetEvent with true on the default EventBus so listeners learn the
            // widget already exists, instead of starting a pin request.
            EventBus.getDefault().post(new GameWidgetEvent(true, game));
        } else {
            Bundle extra = new Bundle();
            // Otherwise the game name goes into the pin request's extras, under the same
            // game-entry request code as addGameWidget2Desktop.
            extra.putString(StringDecoder.decode(""), game);
            GameAppWidgetManager.INSTANCE.pinWidget(topActivity, AddWidgetRequestCode.GAME_ENTRY.getCode(), extra);
        }
    }

    @JavascriptInterface
    public void addWelfareCenterWidget2Desktop(String buttonText) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + buttonText);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString(StringDecoder.decode(""), buttonText);
        // Uses the WELFARE_CENTER request code, so the result is told apart from game-entry pins;
        // buttonText travels in the extras.
        GameAppWidgetManager.INSTANCE.pinWidget(topActivity, AddWidgetRequestCode.WELFARE_CENTER.getCode(), extra);
    }

    @JavascriptInterface
    public boolean canShowCPLOutsideJumpEnter() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        return WanUtil.canShowCplOutsideJump();
    }

    @JavascriptInterface
    public boolean canShowGoodGameQuickBuckEnter() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Both jump URLs come from ActivityTracker's config, and the entry counts as showable only
        // when both are non-empty; either one null or empty gives false.
        String insideJumpServerUrl = ActivityTracker.getConfig().getInsideJumpServerUrl();
        String outsideJumpServerUrl = ActivityTracker.getConfig().getOutsideJumpServerUrl();
        if (StringUtils.isEmpty(insideJumpServerUrl) || StringUtils.isEmpty(outsideJumpServerUrl)) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public void go2GoodGameQuickBuck(String packageName) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // Skips the launch when GameListMoreActivity is already on top, so repeated calls from the
        // page do not stack copies of it.
        if (!(topActivity instanceof GameListMoreActivity))
            GameListMoreActivity.Companion.start(topActivity, 10, packageName, "");
    }

    @JavascriptInterface
    public void goHomeAndSwitchTab(String tabName) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + tabName);
        // Forwards the tab name as an activity message; switchHomeTab instead sends it through
        // WanUtil.sendHomeEvent.
        WanUtil.dispatchActivityMessage(tabName);
    }

    @JavascriptInterface
    public void goHomeFromGame() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Same dispatch path as goHomeAndSwitchTab, but with a fixed decoded message in place of a
        // tab name.
        WanUtil.dispatchActivityMessage(StringDecoder.decode(""));
    }

    @JavascriptInterface
    public int goStoreDetail(String packageName, String starUrl) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + starUrl + StringDecoder.decode("") + packageName);
        // The int from WanUtil.launchUrlInApp is returned to the page unchanged.
        return WanUtil.launchUrlInApp(packageName, starUrl);
    }


    @JavascriptInterface
    public boolean hasGameWidgetInDesktop() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Returns false both when no activity is on top and when no widget exists, so the page
        // cannot tell the two cases apart.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return false;
        }
        return GameAppWidgetManager.INSTANCE.hasGameWidget(topActivity);
    }

    @JavascriptInterface
    public boolean hasNotificationPermission() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Reads the permission state from NotificationPermissionHelper; it needs no activity.
        return NotificationPermissionHelper.INSTANCE.isGranted();
    }

    @JavascriptInterface
    public boolean hasWelfareCenterWidgetInDesktop() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return false;
        }
        // Same lookup as hasGameWidgetInDesktop, but for the welfare center widget.
        return GameAppWidgetManager.INSTANCE.hasWelfareCenterWidget(topActivity);
    }

    @JavascriptInterface
    public boolean isNotificationOn() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Answers with the sound-enabled flag from AppPrefsStore.
        return AppPrefsStore.getInstance().isSoundEnabled();
    }

    @JavascriptInterface
    public void jump2Launcher() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Delegates to WanUtil to send the user to the device home screen.
        WanUtil.goToHomeScreen();
    }

    @JavascriptInterface
    public boolean jump2NotificationAuthorize() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return false;
        }
        // Returns the helper's own result, or false when no activity is available to start the
        // request from.
        return NotificationPermissionHelper.INSTANCE.requestPermission(topActivity);
    }

    @JavascriptInterface
    public void launchEmbedGame(String area, String url) {
        // Reports the area and URL through EventReporter instead of Logger, then launches. Unlike
        // most methods here it does not check for a top activity itself.
        EventReporter.reportEvent(StringDecoder.decode("") + area + StringDecoder.decode("") + url);
        AdController.getInstance().launchEmbedGame(area, url);
    }

    @JavascriptInterface
    public void launchEmbedGameResetPage() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Hands the reset page launch to AdController.
        AdController.getInstance().launchResetPage();
    }

    @JavascriptInterface
    public void launchLogoutPage() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // The top activity is looked up inside the posted runnable, at the time it runs on the
        // main thread, not when the page called.
        MainThreadRunner.post(() -> {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                return;
            }
            WanUtil.openAccountPage(topActivity, "", "");
        });
    }

    @JavascriptInterface
    public void launchSettingPage() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Same main-thread pattern as launchLogoutPage, opening the settings page instead.
        MainThreadRunner.post(() -> {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                return;
            }
            WanUtil.openSettingsPage(topActivity, "");
        });
    }

    @JavascriptInterface
    public void launchUrlNoAnim(String url, boolean refreshView, String title, boolean setHardwareAccelerated, boolean useMobile, int height) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url);
        // The activity is read from ActivityTracker on the main thread; if none is current,
        // nothing is started.
        MainThreadRunner.post(() -> {
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                WzWebViewActivity.Companion.start(activity, url);
                // Passing 0 for both animations suppresses the transition when the web page opens.
                ActivityTracker.getCurrentActivity().overridePendingTransition(0, 0);
            }
        });
    }

    @JavascriptInterface
    public void launchWithBrowser(String url) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url);
        // WanUtil opens the URL from the current top activity.
        WanUtil.openUrlInTopActivity(url);
    }

    @JavascriptInterface
    public void onWelfareCenterRefreshWelfareCenterWidget() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

        // Asks NotificationWidgetsTimingManager to check and, if due, make its request when the
        // welfare center refreshes its widget.
        NotificationWidgetsTimingManager.INSTANCE.checkAndRequest();
    }

    @JavascriptInterface
    public void returnHomeAndShowRecommend() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Delegates to WanUtil to navigate to the home activity.
        WanUtil.navigateToHomeActivity();
    }

    @JavascriptInterface
    public void setNotificationOn(boolean isVibrate) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + isVibrate);
        // Writes the flag from the page as the vibration preference in AppPrefsStore.
        AppPrefsStore.getInstance().setVibrationEnabled(isVibrate);
    }

    /**
     * H5 调用 Android 分享 QQ 好友
     */
    @JavascriptInterface
    public void shareQQ(String title, String description, String webpageUrl, String mediaUrl) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + description + StringDecoder.decode("") + webpageUrl + StringDecoder.decode("") + mediaUrl);
        // Arguments go to ShareManager unchanged; the page gets no result from the share.
        ShareManager.getInstance().shareQQ(title, description, webpageUrl, mediaUrl);


    }

    /**
     * H5 调用 Android 分享微信好友
     */
    @JavascriptInterface
    public void shareWx(String title, String content, String webUrl, String imgUrl) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + title+ StringDecoder.decode("") + content + StringDecoder.decode("") + webUrl+ StringDecoder.decode("") + imgUrl);
        // Same pass-through as shareQQ, to WeChat friends.
        ShareManager.getInstance().shareWx(title,content,webUrl,imgUrl);

    }

    /**
     * H5 调用 Android 分享朋友圈
     */
    @JavascriptInterface
    public void shareWxMoments(String title, String content, String webUrl, String imgUrl) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + title+ StringDecoder.decode("") + content + StringDecoder.decode("") + webUrl+ StringDecoder.decode("") + imgUrl);
        // Same pass-through, to WeChat Moments.
        ShareManager.getInstance().shareWxMoments(title,content,webUrl,imgUrl);
    }

    @JavascriptInterface
    public void showEnhanceRedPacketWithdraw(String title, String content, boolean showPanel, String targetButtonText, String walletAmountInfoText, String preText) {
        // Only title, content and preText are logged, although all six arguments reach the dialog.
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + content + StringDecoder.decode("") + preText);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // The trailing null is the dialog's last argument, left unset for every call from the
        // page.
        EnhancedRedPacketWithdrawDialogFragment.Companion.showDialog(topActivity, title, content, showPanel, targetButtonText, walletAmountInfoText, preText, null);
    }

    @JavascriptInterface
    public void showRedPacketWithdraw(String title, String remainDays, String preText) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + remainDays + StringDecoder.decode("") + preText);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // Reuses the ranking dialog with false, 0.0 and empty rank and button text, so the plain
        // and ranking variants share one dialog class.
        RedPacketWithdrawDialogFragment.Companion.showDialog(topActivity, title, remainDays, false, 0.0, "", "", preText, null);
    }

    @JavascriptInterface
    public void showRedPacketWithdraw4Ranking(String title, String remainDays, String userRank, String targetButtonText, String preText) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + remainDays + StringDecoder.decode("") + preText + StringDecoder.decode("") + userRank + StringDecoder.decode("") + targetButtonText);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // Same fixed false and 0.0 as showRedPacketWithdraw, but it passes the page's rank and
        // button text.
        RedPacketWithdrawDialogFragment.Companion.showDialog(topActivity, title, remainDays, false, 0.0, userRank, targetButtonText, preText, null);
    }

    @JavascriptInterface
    public boolean supportAddWidget2Desktop() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Lets the page check whether pinned widgets are supported before it calls one of the
        // add-widget methods.
        return BitmapUtils.INSTANCE.isPinWidgetSupported();
    }

    @JavascriptInterface
    public void switchHomeTab(String tabName) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + tabName);
        // Sends the tab name as a home event without the activity-message path used by
        // goHomeAndSwitchTab.
        WanUtil.sendHomeEvent(tabName);
    }

    @JavascriptInterface
    @Deprecated
    public void tryAndMakeMoney() {

    }

    @JavascriptInterface
    public void checkReward() {
    }

    @JavascriptInterface
    public void track(String event, String body) {
        // The two-argument form delegates with false for the third argument.
        track(event, body, false);
    }

    /**
     * 上报统计事件
     *
     * @param event          事件名
     * @param request        事件属性
     */
    @JavascriptInterface
    public void track(String event, String request, boolean userAlliLogout) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + event + StringDecoder.decode("") + request);
        JSONObject data = null;
        // Any exception while parsing the request text leaves data null. The event is then dropped
        // silently rather than tracked without properties.
        try {
            data = new JSONObject(request);
        } catch (Exception e) {
            //ignore
        }
        if (data != null) {
            // Only a parsed JSONObject reaches ConversionTracker.
            ConversionTracker.trackEvent(event, data);
        }
    }

}
