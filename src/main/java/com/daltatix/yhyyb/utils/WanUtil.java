/*
 * Static helpers that open in-app web pages, start external apps and intents, run the two
 * third-party login flows, route back to the home screens, and handle AES and unit conversion.
 * Many page openers fill a WebUrls template through formatUrl, usually with a fresh encrypted
 * device payload from buildEncryptedDeviceInfo, and pass the URL to openWebViewActivity. The login
 * methods first check login results cached in AppPrefsStore and return them without starting auth.
 * On a fresh auth they save the result only after a GameApi server call succeeds, then refresh
 * account data. The home routing methods pick OasasHomeActivity or HomeActivity from
 * AppPrefsStore.isMemberCached and either pop the back stack or start the activity.
 */
package com.daltatix.yhyyb.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.talratra.guang.adsource.mediatomsource.AccountInfo;
import com.talratra.guang.adsource.mediatomsource.ActivityTracker;
import com.talratra.guang.adsource.mediatomsource.AdController;
import com.talratra.guang.adsource.mediatomsource.EventReporter;
import com.talratra.guang.adsource.mediatomsource.AliLoginCallback;
import com.talratra.guang.adsource.mediatomsource.AppInfoUtils;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.BackToHomeEvent;
import com.talratra.guang.adsource.mediatomsource.Callback2;
import com.talratra.guang.adsource.mediatomsource.DeepLinkEvent;
import com.talratra.guang.adsource.mediatomsource.DeviceUtils;
import com.talratra.guang.adsource.mediatomsource.DeviceInfoUtils;
import com.talratra.guang.adsource.mediatomsource.EventBus;
import com.talratra.guang.adsource.mediatomsource.ExternalLinkHandler;
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch;
import com.talratra.guang.adsource.mediatomsource.GameApi;
import com.talratra.guang.adsource.mediatomsource.Logger;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;
import com.talratra.guang.adsource.mediatomsource.UrlParams;
import com.talratra.guang.adsource.mediatomsource.WebUrls;
import com.talratra.guang.adsource.mediatomsource.WxLoginCallback;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.beans.ali.AliLoginResult;
import com.talratra.guang.base.beans.wx.WxLoginResult;
import com.talratra.guang.convert.Convert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class WanUtil {
    public static void openWebPageWithId(Context context, String linkUrl, Long itemId) {
        // The device payload is rebuilt on each call, so its timestamp and signature are fresh for
        // every page opened; the trailing decoded argument fills the template's last specifier
        // after linkUrl and itemId.
        openWebViewActivity(context, formatUrl(WebUrls.WEB_PAGE_WITH_ID, buildEncryptedDeviceInfo(context), linkUrl,
                itemId, StringDecoder.decode("")));
    }

    /**
     * Same pattern as openWebPageWithId but with no trailing fixed argument, so the template is
     * filled with exactly the payload, content and firstId, in that order.
     */
    public static void openWebPageWithValue(Context context, String content, Long firstId) {
        openWebViewActivity(context,
                formatUrl(WebUrls.WEB_PAGE_WITH_VALUE, buildEncryptedDeviceInfo(context), content, firstId));
    }

    public static void openRecordPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.RECORD_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openDetailPage(Context context, String detailPath) {
        openWebViewActivity(context,
                formatUrl(WebUrls.DETAIL_PAGE, buildEncryptedDeviceInfo(context), detailPath));
    }

    public static void openSettingsPage(Context context, String defaultReferer) {
        openWebViewActivity(context,
                formatUrl(WebUrls.SETTINGS_PAGE, buildEncryptedDeviceInfo(context), defaultReferer));
    }

    public static void openNoticePage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.NOTICE_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openMessagePage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.MESSAGE_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    /**
     * Returns 9 if the target app is already installed, 0 if the given store package is missing,
     * 1 if the store page was opened and -1 if starting it failed.
     */
    public static int launchUrlInApp(String packageName, String linkUrl) {
        // linkUrl is checked as an installed app first; if that succeeds the method returns 9 at
        // once, and neither packageName nor the store intent is used.
        boolean isLinkInstalled =
                !TextUtils.isEmpty(linkUrl) && AppInfoUtils.isAppInstalled(ActivityTracker.getAppContext(), linkUrl);

        if (isLinkInstalled) {
            return 9;
        }

        // An empty packageName counts as installed, so the intent is then sent without a target
        // package and any handler may take it.
        boolean isTargetInstalled =
                TextUtils.isEmpty(packageName) || AppInfoUtils.isAppInstalled(ActivityTracker.getAppContext(), packageName);
        if (!isTargetInstalled) {
            return 0;
        }

        Uri uri = Uri.parse(StringDecoder.decode("") + linkUrl);
        uri = Build.MANUFACTURER.toUpperCase().contains(StringDecoder.decode("")) ? Uri.parse(
                StringDecoder.decode("") + linkUrl) : uri;
        Intent intent =
                new Intent(StringDecoder.decode(""), uri);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // NEW_TASK is needed because the start goes through the application context, which has no
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start, such as no activity handling the URI, is caught and turned into -1
        // instead of reaching the caller.
        try {
            ActivityTracker.getAppContext().startActivity(intent);
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void openReportPage(Context context, String token, String payload) {
        // The token and payload are logged before the page opens.
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + token + StringDecoder.decode("") + payload);
        // Unlike the other openers, this template takes the token first and the encrypted device
        // payload second, so the template's specifiers must follow that order.
        openWebViewActivity(context,
                formatUrl(WebUrls.REPORT_PAGE, token, buildEncryptedDeviceInfo(context), payload));
    }

    /**
     * Builds a parameter map instead of formatting a template: the device payload, the caller's
     * payload and one fixed value are appended to url by UrlParams.append; formatUrl's suffix is
     * not added here.
     */
    public static void openWebPostForm(Context context, String url, String payload) {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), buildEncryptedDeviceInfo(context));
        params.put(StringDecoder.decode(""), payload);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        openWebViewActivity(context, UrlParams.append(url, params));
    }

    public static void openOrderPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.ORDER_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openCouponPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.COUPON_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openHelpPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.HELP_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openAccountPage(Context context, String token, String extra) {
        openWebViewActivity(context,
                formatUrl(WebUrls.ACCOUNT_PAGE, buildEncryptedDeviceInfo(context), token, extra));
    }

    public static void reportEvent(String scene, String token) {
        // Delegates fully to ExternalLinkHandler.launchWxProgramV2 with the scene and token and a
        // null third argument; nothing is tracked here.
        ExternalLinkHandler.launchWxProgramV2(scene, token, null);
    }

    public static void goToHomeScreen() {
        // With no top activity there is nothing to start from, so the call returns quietly.
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity == null) {
            return;
        }
        // The intent gets a decoded action and one decoded category and is started from the top
        // activity, so it joins that activity's task.
        Intent mHomeIntent = new Intent(StringDecoder.decode(""));
        mHomeIntent.addCategory(StringDecoder.decode(""));
        currentActivity.startActivity(mHomeIntent);
    }

    /**
     * Single exit point for every web page opener here; all of them hand the URL to
     * WzWebViewActivity.Companion.start with the caller's context.
     */
    private static void openWebViewActivity(Context context, @NonNull String pageUrl) {
        WzWebViewActivity.Companion.start(context, pageUrl);
    }

    public static void openUrlInTopActivity(String url) {
        // Parsing and starting are wrapped so that a missing top activity, a bad URL or no
        // matching handler all end silently with nothing opened.
        try {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decode(""), uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void loginWithAlipay(Activity activity, Callback2<AliLoginResult> callback) {
        // A cached result ends the flow at once: the callback gets success with the cached object,
        // and no auth or server call runs.
        AliLoginResult cachedResult = AppPrefsStore.getInstance().getAliLoginResult();
        if (cachedResult != null) {
            Logger.log(StringDecoder.decode(""),
                    StringDecoder.decode("") + cachedResult);
            if (callback != null) {
                callback.onResult(true, cachedResult, StringDecoder.decode(""), "");
            }
            return;
        }

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Fresh auth has two steps: the auth SDK result is first confirmed by
        // GameApi.getAliUserId, and only a server success saves it to AppPrefsStore.
        ActivityTracker.startAlipayAuth(activity, new AliLoginCallback() {
            @Override
            public void onSuccess(AliLoginResult result) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                GameApi.getAliUserId(result, (success, code, message, reason) -> {
                    if (success) {
                        // Saving before the callback means a caller that calls loginWithAlipay
                        // again from inside the callback hits the cached branch.
                        AppPrefsStore.getInstance().saveAliLogin(result);
                        if (callback != null) {
                            callback.onResult(true, result, StringDecoder.decode(""), "");
                        }
                        // The config refresh runs after the callback and finishes asynchronously,
                        // so the callback cannot rely on updated account info.
                        refreshCommonConfig();
                    } else {
                        Logger.log(StringDecoder.decode(""),
                                StringDecoder.decode("") + reason);
                        if (callback != null) {
                            // On server failure the server's message is passed on, and reason is
                            // wrapped between two decoded fragments to form the detail text.
                            callback.onResult(false, null, message,
                                    StringDecoder.decode("") + reason + StringDecoder.decode(""));
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + msg);
                if (callback != null) {
                    // null2Length0 turns a null SDK error message into "" so the callback never
                    // receives null detail text.
                    callback.onResult(false, null, StringDecoder.decode(""),
                            StringUtils.null2Length0(msg));
                }
            }
        });
    }

    /**
     * Reports whether a login exists or was just obtained; the Boolean data passed to the callback
     * is true in every branch, so callers must read the status flag instead.
     */
    public static void ensureWxLogin(Context context, Callback2<Boolean> callback) {
        WxLoginResult cachedResult = AppPrefsStore.getInstance().getWxLoginResult();
        if (cachedResult != null) {
            // The cached result is serialized with Gson and reported as an event before the
            // callback fires.
            EventReporter.reportEvent(StringDecoder.decode("") + GsonUtils.toJson(cachedResult));
            if (callback != null) {
                callback.onResult(true, true, StringDecoder.decode(""), "");
            }
            return;
        }

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        ActivityTracker.startWechatAuth(context, new WxLoginCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }

            @Override
            public void onLoginResult(WxLoginResult result) {
                EventReporter.reportEvent(StringDecoder.decode("") + GsonUtils.toJson(result));
                // A result counts as valid when it is non-null with a non-empty open id; isSuccess
                // is not checked here, unlike loginWithWechat.
                boolean valid = result != null && !TextUtils.isEmpty(result.getOpenId());
                if (valid) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    // The server update is started here, but the callback below fires right away
                    // with valid as its status and does not wait for it; the login is saved and
                    // the profile refreshed only when the server call later succeeds.
                    GameApi.updateWeChatAccount(result, (success, code, message, reason) -> {
                        if (success) {
                            AppPrefsStore.getInstance().saveWxLogin(result);
                            refreshUserProfile();
                        } else {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + reason);
                        }
                    });
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (callback != null) {
                    // Runs for both valid and invalid results, so the caller always gets exactly
                    // one callback per onLoginResult.
                    callback.onResult(valid, true, StringDecoder.decode(""), "");
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                // Delegates to the interface's default handling and adds nothing of its own.
                WxLoginCallback.super.onResp(resp);
            }
        });
    }

    public static void loginWithWechat(Context context, Callback2<WxLoginResult> callback) {
        // Shares the cache with ensureWxLogin, so a login saved by either method makes the other
        // return at once.
        WxLoginResult cachedResult = AppPrefsStore.getInstance().getWxLoginResult();
        if (cachedResult != null) {
            Logger.log(StringDecoder.decode(""),
                    StringDecoder.decode("") + cachedResult);
            if (callback != null) {
                callback.onResult(true, cachedResult, StringDecoder.decode(""), "");
            }
            return;
        }

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        ActivityTracker.startWechatAuth(context, new WxLoginCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }

            @Override
            public void onLoginResult(WxLoginResult result) {
                // Unlike ensureWxLogin, this path requires result.isSuccess() and waits for the
                // server update before calling back with the result.
                if (result != null && result.isSuccess()) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    GameApi.updateWeChatAccount(result, (success, code, message, reason) -> {
                        if (success) {
                            AppPrefsStore.getInstance().saveWxLogin(result);
                            if (callback != null) {
                                // The result is saved before the callback, and refreshUserProfile
                                // runs after it, so profile data may still be stale inside the
                                // callback.
                                callback.onResult(true, result, StringDecoder.decode(""), "");
                            }
                            refreshUserProfile();
                        } else {
                            Logger.log(StringDecoder.decode(""),
                                    StringDecoder.decode("") + reason);
                            if (callback != null) {
                                callback.onResult(false, null, message,
                                        StringDecoder.decode("") + reason + StringDecoder.decode(""));
                            }
                        }
                    });
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (callback != null) {
                        // A null result gets a fixed decoded detail text; otherwise the SDK error
                        // message is used, with null turned into "".
                        callback.onResult(false, null, StringDecoder.decode(""),
                                result == null ? StringDecoder.decode("") :
                                        StringUtils.null2Length0(result.getErrMsg()));
                    }
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                WxLoginCallback.super.onResp(resp);
            }
        });
    }

    public static int pxToDp(Context context, float pxValue) {
        // Without a context the raw value is truncated and returned unscaled, since no density is
        // available.
        if (context == null) {
            return (int) pxValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole dp: 300px at density 3.0
        // gives 100 + 0.5 = 100.5, which becomes 100; 301px gives 100.83, which becomes 101.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void navigateToHomeActivity() {
        // The ad controller is reset before any routing, including the early returns below, so
        // leaving for home always clears its state.
        AdController.getInstance().reset();
        if (AppPrefsStore.getInstance().isMemberCached()) {
            // finishToActivity with false keeps the home activity and finishes only the activities
            // above it, so an existing instance is reused instead of a new one being stacked.
            if (ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                ActivityUtils.finishToActivity(OasasHomeActivity.class, false);
            } else {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) {
                    return;
                }
                OasasHomeActivity.Companion.start(activity);
            }
        } else {
            if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
                // The BackToHomeEvent is posted before the stack is popped, so HomeActivity still
                // in the stack receives it.
                EventBus.getInstance().post(new BackToHomeEvent());
                ActivityUtils.finishToActivity(HomeActivity.class, false);
            } else {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) {
                    return;
                }
                // With no HomeActivity in the stack, a new one is launched and the task cleared,
                // so the user cannot go back to the pages that were open.
                HomeActivity.launchAndClearTask(activity);
            }
        }
    }

    public static void sendHomeEvent(String eventStr) {
        // The event is posted only when HomeActivity is in the stack; otherwise the string is
        // dropped, and the back stack is never changed.
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getInstance().post(new DeepLinkEvent(eventStr));
        }
    }

    private static void syncCommonConfig() {
        // Fetches account data through GameApi.getAccountList and stores it with
        // updateAccountInfo; a failed call or null data leaves the stored values unchanged.
        GameApi.getAccountList(new Callback2<AccountInfo>() {
            @Override
            public void onResult(boolean status, AccountInfo data, String code, String msg) {
                if (status && data != null) {
                    AppPrefsStore.getInstance().updateAccountInfo(data);
                }
            }
        });
    }

    private static void syncUserProfile() {
        // Same request as syncCommonConfig, but the data goes to updateAccountProfile, so the two
        // refreshes differ only in what AppPrefsStore updates.
        GameApi.getAccountList(new Callback2<AccountInfo>() {
            @Override
            public void onResult(boolean status, AccountInfo data, String code, String msg) {
                if (status && data != null) {
                    AppPrefsStore.getInstance().updateAccountProfile(data);
                }
            }
        });
    }

    public static void refreshUserProfile() {
        syncUserProfile();
    }

    public static String formatUrl(String urlTemplate, Object... args) {
        // The template is filled first, then four decoded fragments are appended in order.
        // Arguments beyond the template's specifiers are ignored by String.format, while too few
        // raise MissingFormatArgumentException.
        return String.format(urlTemplate, args) + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("");
    }

    public static void refreshCommonConfig() {
        syncCommonConfig();
    }

    public static String buildFormattedString(String content) {
        // Places content into a single decoded format template; no device payload or URL suffix is
        // added.
        return String.format(StringDecoder.decode(""),
                content);
    }

    public static boolean isUserEligible() {
        // The OAID from device info is the main check; a null device info is treated the same as
        // an empty OAID.
        String token = ActivityTracker.getDeviceInfo() != null ? ActivityTracker.getDeviceInfo().getOaid() : "";
        if (!StringUtils.isEmpty(token)) {
            // A non-empty OAID is eligible unless it equals one of the two listed values.
            List<String> invalidTokens = new LinkedList<String>() {{
                add(StringDecoder.decode(""));
                add(StringDecoder.decode(""));
            }};
            return !invalidTokens.contains(token);
        } else {
            // Without an OAID, eligibility falls back to the Android ID: an empty one means not
            // eligible.
            return !StringUtils.isEmpty(DeviceUtils.getAndroidId(ActivityTracker.getAppContext()));
        }
    }

    public static boolean canShowCplOutsideJump() {
        // Both the remote feature switch and device eligibility must pass; the switch is checked
        // first, so the device check is skipped when it is off.
        return FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode("")) && isUserEligible();
    }

    public static String decryptAes(String content, String key, String iv) {
        try {
            // Key and IV bytes come from the strings with a decoded charset, so their byte
            // lengths, not character counts, must suit the cipher.
            SecretKeySpec secretKey =
                    new SecretKeySpec(key.getBytes(StringDecoder.decode("")),
                            StringDecoder.decode(""));
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StringDecoder.decode("")));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The input must be Base64 without line wraps, matching what encryptAes returns.
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decryptedBytes, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dpToPxDefault(float dipValue) {
        // Uses the application context's density, so this works without an activity but needs
        // ActivityTracker to hold the app context.
        final float scale = ActivityTracker.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dipValue) {
        if (context == null) {
            return (int) dipValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.0, which becomes
        // 23; 16dp at density 2.75 gives 44.5, which becomes 44.
        return (int) (dipValue * scale + 0.5f);
    }

    public static String encryptAes(String content, String key, String iv) {
        try {
            SecretKeySpec secretKey =
                    new SecretKeySpec(key.getBytes(StringDecoder.decode("")),
                            StringDecoder.decode(""));
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StringDecoder.decode("")));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // The plaintext bytes use the same decoded charset as decryptAes, so a value
            // round-trips only with an identical key, IV and charset.
            byte[] encryptedBytes = cipher.doFinal(content.getBytes(StringDecoder.decode("")));
            // NO_WRAP keeps the output on one line, which suits embedding it in a URL.
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
        // Returns "" when there is no clipboard service, no primary clip, no item, or the first
        // item has no text; only the first clip item is read.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return "";
    }

    public static String buildEncryptedDeviceInfo(Context context) {
        String encryptedParams = "";
        try {
            // The base header JSON comes from DeviceInfoUtils, and a timestamp is added before
            // signing so the signature covers it.
            JSONObject deviceInfo = DeviceInfoUtils.INSTANCE.getNetHead(context);
            deviceInfo.put(StringDecoder.decode(""), System.currentTimeMillis());
            String encoded = Convert.sign(deviceInfo);
            // The signature is added after Convert.sign runs, so it is not part of the signed
            // content; the whole object, signature included, is then encrypted.
            deviceInfo.put(StringDecoder.decode(""), encoded);
            encryptedParams = Convert.encrypt(deviceInfo.toString());
        } catch (Exception ignored) {
        }
        return encryptedParams;
    }

    public static MediaController createMediaController(Context context) {
        MediaController mediaController = new MediaController(context);
        // The controller is created hidden, so a video view can use it without showing playback
        // controls.
        mediaController.setVisibility(View.GONE);
        return mediaController;
    }

    public static String buildEncryptedPayload(Context context, @Nullable String newGoodsId,
            final int payType,
            String finalJumpUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The goods id key is written only when an id is given; the other four fields are
            // always written.
            if (newGoodsId != null) {
                jsonObject.put(StringDecoder.decode(""), newGoodsId);
            }
            jsonObject.put(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), payType);
            jsonObject.put(StringDecoder.decode(""),
                    DeviceUtils.getAndroidId(context));
            jsonObject.put(StringDecoder.decode(""), finalJumpUrl);

            // The JSON is encrypted with a fixed decoded key and IV, and the Base64 output is
            // placed into the payment page template.
            String encrypted =
                    encryptAes(jsonObject.toString(), StringDecoder.decode(""),
                            StringDecoder.decode(""));
            return String.format(WebUrls.PAYMENT_PAGE, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildHomePageUrl(Context context) {
        // Returns the URL without opening it; like the openers, it rebuilds the encrypted device
        // payload on each call.
        return formatUrl(WebUrls.HOME_PAGE, buildEncryptedDeviceInfo(context));
    }

    public static String buildDetailUrl(Context context, String path) {
        return formatUrl(WebUrls.DETAIL_URL, buildEncryptedDeviceInfo(context), path);
    }

    public static String buildSearchUrl(Context context, String keyword) {
        return formatUrl(WebUrls.SEARCH_PAGE, buildEncryptedDeviceInfo(context), keyword);
    }

    public static String buildSearchUrl(String url, String keyword) {
        // Takes a caller-supplied template instead of a WebUrls constant and builds the payload
        // from the application context, so no activity is needed.
        return formatUrl(url, buildEncryptedDeviceInfo(ActivityTracker.getAppContext()), keyword);
    }

    public static String buildProfileUrl(Context context, String path) {
        return formatUrl(WebUrls.PROFILE_PAGE, buildEncryptedDeviceInfo(context), path);
    }

    public static Rect getViewRectInWindow(View view, int windowOffsetX, int windowOffsetY) {
        int[] xy = new int[2];
        // getLocationInWindow gives the top-left corner relative to the window, and the measured
        // size gives the extent, so the view must have been measured.
        view.getLocationInWindow(xy);

        Rect rect = new Rect();
        rect.set(xy[0], xy[1], xy[0] + view.getMeasuredWidth(),
                xy[1] + view.getMeasuredHeight());
        // The offsets are subtracted to move the rect into a shifted frame: a view at (100, 200)
        // sized 50 by 40 with offsets (10, 20) gives Rect(90, 180, 140, 220).
        rect.offset(-windowOffsetX, -windowOffsetY);
        return rect;
    }

    public static void openFeedbackPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.FEEDBACK_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openPrivacyPage(Context context, String defaultReferer) {
        openWebViewActivity(context,
                formatUrl(WebUrls.PRIVACY_PAGE, buildEncryptedDeviceInfo(context), defaultReferer));
    }

    public static void openAgreementPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.AGREEMENT_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    /**
     * Posts the deep link event and then pops back to HomeActivity, but only when HomeActivity is
     * already in the stack; otherwise nothing happens.
     */
    public static void dispatchHomeMessage(String data) {
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getInstance().post(new DeepLinkEvent(data));
            ActivityUtils.finishToActivity(HomeActivity.class, false);
        }
    }

    /**
     * Same routing as navigateToHomeActivity but without resetting AdController; data reaches only
     * the HomeActivity branches.
     */
    public static void dispatchActivityMessage(String data) {
        if (AppPrefsStore.getInstance().isMemberCached()) {
            if (ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                // In the member branch the data string is not passed on, whether the activity is
                // reused or started.
                ActivityUtils.finishToActivity(OasasHomeActivity.class, false);
            } else {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) {
                    return;
                }
                OasasHomeActivity.Companion.start(activity);
            }
        } else {
            if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
                EventBus.getInstance().post(new DeepLinkEvent(data));
                ActivityUtils.finishToActivity(HomeActivity.class, false);
            } else {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) {
                    return;
                }
                // The data goes to the new HomeActivity as a launch argument, since no existing
                // instance is there to receive the event.
                HomeActivity.launchAndClearTask(activity, data);
            }
        }
    }

    public static void openVipPage(Context context) {
        // The template is filled with the device payload alone, so it must hold exactly one
        // specifier.
        openWebViewActivity(context, formatUrl(WebUrls.VIP_PAGE, buildEncryptedDeviceInfo(context)));
    }

    public static void openInvitePage(Context context) {
        openWebViewActivity(context,
                formatUrl(WebUrls.INVITE_PAGE, buildEncryptedDeviceInfo(context)));
    }

    public static void openRewardPage(Context context, String dataItem, Long itemId,
            String itemType) {
        // Template arguments follow in this order: device payload, dataItem, itemId, itemType.
        openWebViewActivity(context, formatUrl(WebUrls.REWARD_PAGE, buildEncryptedDeviceInfo(context),
                dataItem, itemId, itemType));
    }

    public static void openTaskPage(Context context, String token) {
        openWebViewActivity(context,
                formatUrl(WebUrls.TASK_PAGE, buildEncryptedDeviceInfo(context), token));
    }

    public static void openWebPageWithTimeLimit(Context context, String linkUrl, Long itemId) {
        // Builds the same URL as openWebPageWithId from the same template and the same trailing
        // decoded argument.
        openWebViewActivity(context, formatUrl(WebUrls.WEB_PAGE_WITH_ID, buildEncryptedDeviceInfo(context), linkUrl,
                itemId, StringDecoder.decode("")));
    }
}
