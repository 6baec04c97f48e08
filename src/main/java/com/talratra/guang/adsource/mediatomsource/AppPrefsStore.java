/*
 * Persists app-wide settings, counters, histories and the signed-in user's profile in MMKV, and
 * keeps the current account in memory beside that storage. Most methods read or write a single
 * key, and boolean flags fall back to a fixed default when the key has never been written. Lists
 * and beans are stored as Gson JSON, while the cached UserInfo2 profile and AdConfig3 use
 * kotlinx-serialization JSON. Several rate-limit records are delimited strings: a record method
 * advances the record and a matching check method compares it with the current formatted time.
 * Account updates touch both the in-memory AccountInfo and the cached UserInfo2, so queries can
 * fall back to the cache when no account is held in memory.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.tencent.mmkv.MMKV;
import com.daltatix.yhyyb.bean.GameWidgetBean;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.talratra.guang.base.beans.ali.AliLoginResult;
import com.talratra.guang.base.beans.wx.WxLoginResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The constructor is private, so the only instance is the one the nested holder creates, reached
 * through getInstance.
 */
public class AppPrefsStore {
    /**
     * Name of the MMKV store opened by nearly every method; the string-list and string-array
     * methods instead open stores named by their own keys.
     */
    private static final String prefsName = StringDecoder.decode("");
    private static final String launchCount = StringDecoder.decode("");
    private static final String sessionCount = StringDecoder.decode("");
    private static final String firstLaunchTimeKey = StringDecoder.decode("");
    private static final String dailyDateKey = StringDecoder.decode("");
    private static final String wxLoginKey = StringDecoder.decode("");
    private static final String aliLoginKey = StringDecoder.decode("");
    private static final String placeholderKey = StringDecoder.decode("");
    private static final String finishedFlag = StringDecoder.decode("");
    private static final String noticeShownFlag = StringDecoder.decode("");
    private static final String permissionFlag = StringDecoder.decode("");
    private static final String channelCheckedFlag = StringDecoder.decode("");
    private static final String extraJsonKey = StringDecoder.decode("");
    private static final String configJsonKey = StringDecoder.decode("");
    private static final String userIdKey = StringDecoder.decode("");
    private static final String cachedUserKey = StringDecoder.decode("");
    private static final String stringArrayKey = StringDecoder.decode("");
    private static final String stringListKey = StringDecoder.decode("");
    private static final String tutorialEnabledFlag = StringDecoder.decode("");
    private static final String vibrationEnabledFlag = StringDecoder.decode("");
    private static final String agreedFlag = StringDecoder.decode("");
    private static final String notifyEnabledFlag = StringDecoder.decode("");
    private static final String cashBalanceKey = StringDecoder.decode("");
    private static final String searchHistoryKey = StringDecoder.decode("");
    private static final String widgetBeanKey = StringDecoder.decode("");
    private static final String notificationBeanKey = StringDecoder.decode("");
    private static final String pendingHistoryKey = StringDecoder.decode("");
    private static final String recentListKey = StringDecoder.decode("");
    private static final String browseHistoryKey = StringDecoder.decode("");
    private static final String searchHistoryListKey = StringDecoder.decode("");
    private static final String counterKey = StringDecoder.decode("");
    private static final String guideShownFlag = StringDecoder.decode("");
    private static final String termsAcceptedFlag = StringDecoder.decode("");
    private static final String rewardedFlag = StringDecoder.decode("");
    private static final String privacyShownFlag = StringDecoder.decode("");
    private static final String hourlyCounterKey = StringDecoder.decode("");
    private static final String dailyCounterKey = StringDecoder.decode("");
    private static final String bannerEnabledFlag = StringDecoder.decode("");
    private static final String dateMarkKey = StringDecoder.decode("");
    private static final String adEnabledFlag = StringDecoder.decode("");
    private static final String popupEnabledFlag = StringDecoder.decode("");
    private static final String lastUpdateDateKey = StringDecoder.decode("");
    private static final String timeTokenKey = StringDecoder.decode("");
    private static final String lastShownDateKey = StringDecoder.decode("");
    private static final String splashEnabledFlag = StringDecoder.decode("");
    private static final String triggerCounterKey = StringDecoder.decode("");
    private static final String rateKey = StringDecoder.decode("");
    private static final String sessionTokenKey = StringDecoder.decode("");
    private static final String lastUserKey = StringDecoder.decode("");
    private static final String adLimitKey = StringDecoder.decode("");
    private static final String adConfigJsonKey = StringDecoder.decode("");
    private static final String retryCountKey = StringDecoder.decode("");
    /**
     * These five keys are plain literals rather than decoded strings; renaming one leaves values
     * already saved under the old name unread.
     */
    private static final String popRestrictedFlag = "pop_restricted";
    private static final String signInEnabledFlag = "sign_in_enabled";
    private static final String coldStartPopDisabledFlag = "cold_start_pop_disabled";
    private static final String gameIntentionStateKey = "game_intention_state";
    private static final String hideExitTipFlag = "hide_exit_tip";
    /**
     * Lives only in memory and is lost with the process; isVipUser and isChannelEligible fall back
     * to the cached UserInfo2 when it is null.
     */
    private AccountInfo accountInfo;
    /**
     * -1 means the stored launch count has not been read yet in this process; getLaunchCount fills
     * it on first use and loadLaunchCount refreshes it.
     */
    private int launchCountCache;
    /**
     * Not persisted, so it starts false in every process; setForceFlag can turn it on, but nothing
     * in this class turns it off again.
     */
    private boolean forceFlag;

    public static AppPrefsStore getInstance() {
        return AppPrefsStore.InstanceHolder.getInstance();
    }

    public List<String> getSearchHistory() {
        // A missing value or a parse failure gives a new empty list. Otherwise Gson builds an
        // ArrayList, which addToSearchHistory and removeFromSearchHistory then change in place
        // before saving.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(searchHistoryListKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList();
            } else {
                Type type = GsonUtils.getListType(String.class);
                return (List)GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    // The record holds the token, the date and a counter, joined by a separator.
    public void recordTimeToken(long timeToken) {
        // There are three cases. With no record, a fresh one is written; a record with fewer than
        // three parts is replaced; otherwise the count rises by one only when the stored date
        // differs from today, and the new token is written along with it. On the same day nothing
        // is written, so a different token passed that day is not kept. Example: token T, date A
        // and count 1 are stored, and a call on date B with token U stores U, B and count 2.
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(timeTokenKey, "");
            String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(recordedData)) {
                String initialData = timeToken + StringDecoder.decode("") + currentDate + StringDecoder.decode("");
                MmkvProvider.getMmkv(this.prefsName).encode(timeTokenKey, initialData);
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 3) {
                    String freshData = timeToken + StringDecoder.decode("") + currentDate + StringDecoder.decode("");
                    MmkvProvider.getMmkv(this.prefsName).encode(timeTokenKey, freshData);
                } else {
                    String recordedDate = parts[1];
                    String recordedCount = parts[2];
                    if (!currentDate.equals(recordedDate)) {
                        // parseInt throws on a count that is not numeric; the catch below then
                        // logs the error and leaves the stored record as it was.
                        int currentCount = Integer.parseInt(recordedCount) + 1;
                        String updatedData = timeToken + StringDecoder.decode("") + currentDate + StringDecoder.decode("") + currentCount;
                        MmkvProvider.getMmkv(this.prefsName).encode(timeTokenKey, updatedData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getSessionToken() {
        // Returns the empty string when setSessionToken has never run.
        return MmkvProvider.getMmkv(this.prefsName).decodeString(sessionTokenKey, "");
    }

    public void clearAdEnabled() {
        // isAdEnabled defaults to true, so the flag reads true until this stores false.
        MmkvProvider.getMmkv(this.prefsName).encode(adEnabledFlag, false);
    }

    /**
     * This is the count written by incrementSessionCount, not the launch count, and it is 0 before
     * the first increment.
     */
    public int getStartCount() {
        return MmkvProvider.getMmkv(this.prefsName).decodeInt(sessionCount, 0);
    }

    /**
     * isBannerEnabled defaults to true until this stores false.
     */
    public void clearBannerEnabled() {
        MmkvProvider.getMmkv(this.prefsName).encode(bannerEnabledFlag, false);
    }

    public AdConfig3 getAdConfig() {
        // Returns null when nothing is stored or when kotlinx decoding fails; the exception is
        // dropped without logging.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(adConfigJsonKey, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            } else {
                return (AdConfig3)KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(AdConfig3.Companion.serializer(), json);
            }
        } catch (Exception e) {
            return null;
        }
    }

    // The record holds the date and a counter, joined by a separator.
    public void recordDailyCount() {
        // The record has two parts, the period string and a count, and follows the rules of
        // recordTimeToken without the token. Example: date A with count 0 is stored, a call on
        // date B stores B with count 1, and a second call on B leaves it unchanged.
        // saveDailyCounter overwrites this record, and isWeeklyLimitOk reads it.
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(dailyCounterKey, "");
            String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(recordedData)) {
                String initialData = currentDate + StringDecoder.decode("");
                MmkvProvider.getMmkv(this.prefsName).encode(dailyCounterKey, initialData);
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 2) {
                    String freshData = currentDate + StringDecoder.decode("");
                    MmkvProvider.getMmkv(this.prefsName).encode(dailyCounterKey, freshData);
                } else {
                    String recordedDate = parts[0];
                    String recordedCount = parts[1];
                    if (!currentDate.equals(recordedDate)) {
                        int currentCount = Integer.parseInt(recordedCount) + 1;
                        String updatedData = currentDate + StringDecoder.decode("") + currentCount;
                        MmkvProvider.getMmkv(this.prefsName).encode(dailyCounterKey, updatedData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    public String getAdConfigJson() {
        // Returns the raw JSON that saveAdConfig wrote, or the empty string when nothing is
        // stored, so callers never receive null.
        String json = MmkvProvider.getMmkv(this.prefsName).decodeString(adConfigJsonKey, "");
        return StringUtils.isEmpty(json) ? "" : json;
    }

    /**
     * Uses the same update rule as recordDailyCount on its own key. The period string comes from
     * its own format pattern, so how often the record rolls over depends on that pattern;
     * isHourlyLimitOk reads the result.
     */
    public void recordHourlyCount() {
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(hourlyCounterKey, "");
            String currentHour = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(recordedData)) {
                String initialData = currentHour + StringDecoder.decode("");
                MmkvProvider.getMmkv(this.prefsName).encode(hourlyCounterKey, initialData);
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 2) {
                    String freshData = currentHour + StringDecoder.decode("");
                    MmkvProvider.getMmkv(this.prefsName).encode(hourlyCounterKey, freshData);
                } else {
                    String recordedHour = parts[0];
                    String recordedCount = parts[1];
                    if (!currentHour.equals(recordedHour)) {
                        int currentCount = Integer.parseInt(recordedCount) + 1;
                        String updatedData = currentHour + StringDecoder.decode("") + currentCount;
                        MmkvProvider.getMmkv(this.prefsName).encode(hourlyCounterKey, updatedData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<String> getBrowseHistory() {
        // Returns an empty list when nothing is stored or parsing fails; otherwise
        // addToBrowseHistory and removeFromBrowseHistory edit the returned list before saving it.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(browseHistoryKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList();
            } else {
                Type type = GsonUtils.getListType(String.class);
                return (List)GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * isPopupEnabled defaults to true until this stores false.
     */
    public void clearPopupEnabled() {
        MmkvProvider.getMmkv(this.prefsName).encode(popupEnabledFlag, false);
    }

    public List<String> getRecentList() {
        // Returns an empty list when nothing is stored or parsing fails; addToRecentList and
        // removeFromRecentList edit the returned list and save it.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(recentListKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList();
            } else {
                Type type = GsonUtils.getListType(String.class);
                return (List)GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Stores the current formatted time; isNewDay compares against this value, so calling this
     * makes isNewDay false until the formatted time changes.
     */
    public void saveDateMark() {
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        MmkvProvider.getMmkv(this.prefsName).encode(dateMarkKey, currentDate);
    }

    /**
     * Returns the empty string until setLastUser stores a value.
     */
    public String getLastUser() {
        return MmkvProvider.getMmkv(this.prefsName).decodeString(lastUserKey, "");
    }

    /**
     * Uses the same two-part update rule as recordDailyCount on the trigger key;
     * isWithinTriggerLimit reads it with a threshold of 3 instead of 2.
     */
    public void recordTriggerCount() {
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(triggerCounterKey, "");
            String currentHour = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(recordedData)) {
                String initialData = currentHour + StringDecoder.decode("");
                MmkvProvider.getMmkv(this.prefsName).encode(triggerCounterKey, initialData);
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 2) {
                    String freshData = currentHour + StringDecoder.decode("");
                    MmkvProvider.getMmkv(this.prefsName).encode(triggerCounterKey, freshData);
                } else {
                    String recordedHour = parts[0];
                    String recordedCount = parts[1];
                    if (!currentHour.equals(recordedHour)) {
                        int currentCount = Integer.parseInt(recordedCount) + 1;
                        String updatedData = currentHour + StringDecoder.decode("") + currentCount;
                        MmkvProvider.getMmkv(this.prefsName).encode(triggerCounterKey, updatedData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<GameWidgetBean> getGameWidgets() {
        // Reads the same key that setGameWidgets writes, so the two must keep using that key
        // together. Returns an empty list when nothing is stored or parsing fails.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(searchHistoryKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList();
            } else {
                Type type = GsonUtils.getListType(GameWidgetBean.class);
                return (List)GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Counts up from 0 when the key is unset, so hasCounter turns true after the first call.
     */
    public void incrementCounter() {
        MMKV prefs = MmkvProvider.getMmkv(prefsName);
        int currentCount = prefs.decodeInt(counterKey, 0);
        MmkvProvider.getMmkv(this.prefsName).encode(counterKey, currentCount + 1);
    }

    @Nullable
    public WelfareCenterNotificationBean getNotificationBean() {
        // Returns null when no bean is stored or the Gson parse fails; the failure is logged.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(notificationBeanKey, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            } else {
                return (WelfareCenterNotificationBean)GsonUtils.fromJson(json, WelfareCenterNotificationBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setGuideShown() {
        MmkvProvider.getMmkv(this.prefsName).encode(guideShownFlag, true);
    }

    @Nullable
    public WelfareCenterWidgetBean getWidgetBean() {
        // Returns null when no bean is stored or the JSON cannot be parsed into
        // WelfareCenterWidgetBean.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(widgetBeanKey, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            } else {
                return (WelfareCenterWidgetBean)GsonUtils.fromJson(json, WelfareCenterWidgetBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true until setPermissionFlag stores true; the flag is never cleared in this class.
     */
    public boolean needPermission() {
        return !MmkvProvider.getMmkv(this.prefsName).decodeBool(permissionFlag, false);
    }

    /**
     * Returns the empty string until saveLastUpdateDate has run.
     */
    public String getLastUpdateDate() {
        return MmkvProvider.getMmkv(this.prefsName).decodeString(lastUpdateDateKey, "");
    }

    /**
     * Returns true until setNoticeShown stores true.
     */
    public boolean needNotice() {
        return !MmkvProvider.getMmkv(this.prefsName).decodeBool(noticeShownFlag, false);
    }

    public int getLaunchCount() {
        // Storage is read only once per process. incrementLaunchCount writes storage but not this
        // cache, so the value stays at what was first read until loadLaunchCount runs. Example:
        // storage holds 0, this caches 0, incrementLaunchCount stores 1, and this still returns 0.
        return this.launchCountCache != -1 ? this.launchCountCache : (this.launchCountCache = MmkvProvider.getMmkv(this.prefsName).decodeInt(launchCount, 0));
    }

    public boolean canShowAd() {
        // Returns false when the stored retry count is above zero or terms were accepted; with
        // both keys unset it returns true.
        return !hasRetryCount() && !isTermsAccepted();
    }

    public AccountInfo getAccountInfo() {
        // Returns null until updateAccountInfo, updateNickname or updateAccountProfile supplies an
        // account.
        return this.accountInfo;
    }

    public boolean needChannelCheck() {
        // Only one fixed channel value consults the stored flag; for that channel the result is
        // true until setChannelChecked, and for every other channel it is false.
        String channel = ActivityTracker.getChannel();
        if (channel.equals(StringDecoder.decode(""))) {
            return !MmkvProvider.getMmkv(this.prefsName).decodeBool(channelCheckedFlag, false);
        } else {
            return false;
        }
    }

    public String getUserId() {
        // Returns the empty string until setUserId or updateAccountInfo stores an id.
        return MmkvProvider.getMmkv(this.prefsName).decodeString(userIdKey, "");
    }

    public void incrementSessionCount() {
        MMKV prefs = MmkvProvider.getMmkv(prefsName);
        int currentSessions = prefs.decodeInt(sessionCount, 0);
        // The first-launch time is written only while the stored count is still 0. The count then
        // moves to 1, so this happens once unless the key is reset.
        if (currentSessions == 0) {
            String launchTimeString = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            MmkvProvider.getMmkv(this.prefsName).encode(firstLaunchTimeKey, launchTimeString);
        }

        ++currentSessions;
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + currentSessions);
        MmkvProvider.getMmkv(this.prefsName).encode(sessionCount, currentSessions);
    }

    public boolean isAgreed() {
        // Defaults to false; once setAgreed stores true it stays true.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(agreedFlag, false);
    }

    public void loadLaunchCount() {
        // Uses the SharedPreferences-style getInt that MMKV also implements, and replaces the
        // cache even if it was already filled. This is the only way to pick up writes made by
        // incrementLaunchCount.
        this.launchCountCache = MmkvProvider.getMmkv(this.prefsName).getInt(launchCount, 0);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + this.launchCountCache);
    }

    @Nullable
    public UserInfo2 getCachedUser() {
        // Decodes the profile written by cacheUser or persistCachedUser; returns null when nothing
        // is stored or decoding fails.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(cachedUserKey, StringDecoder.decode(""));
            if (StringUtils.isEmpty(json)) {
                return null;
            } else {
                return (UserInfo2)KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(UserInfo2.Companion.serializer(), json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeAliLogin() {
        // Removing the key makes getAliLoginResult return null, because that getter's default is
        // null.
        MmkvProvider.getMmkv(this.prefsName).removeValueForKey(aliLoginKey);
    }

    public String getAccountIdString() {
        AccountInfo account = this.getAccountInfo();
        // Returns the empty string when no account is held in memory; otherwise returns the
        // decimal accountId, so 42 gives "42".
        return account != null ? "" + account.accountId : "";
    }

    public void removeWxLogin() {
        // After removal getWxLoginResult returns null.
        MmkvProvider.getMmkv(this.prefsName).removeValueForKey(wxLoginKey);
    }

    public double getCashBalance() {
        // Returns 0.0 until setCashBalance or updateAccountInfo stores a balance.
        return MmkvProvider.getMmkv(this.prefsName).decodeDouble(cashBalanceKey, 0.0);
    }

    public void setExtraJson(JSONObject json) {
        // A null argument, or a failing toString, keeps this decoded default; getExtraJson turns
        // anything that will not parse back into an empty JSONObject.
        String jsonString = StringDecoder.decode("");
        if (json != null) {
            try {
                jsonString = json.toString();
                if (jsonString == null) {
                    jsonString = StringDecoder.decode("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MmkvProvider.getMmkv(this.prefsName).encode(extraJsonKey, jsonString);
    }

    public JSONObject getConfigJson() {
        // A parse failure returns a new empty JSONObject, so callers never get null here.
        String extraString = MmkvProvider.getMmkv(this.prefsName).decodeString(configJsonKey, StringDecoder.decode(""));

        try {
            return new JSONObject(extraString);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public void setStringList(List<String> stringList) {
        // Opens a store named by stringListKey instead of prefsName; getStringList opens the same
        // store and key, so the two stay paired.
        String stringListJson = GsonUtils.toJson(stringList);
        MmkvProvider.getMmkv(stringListKey).encode(stringListKey, stringListJson);
    }

    public WxLoginResult getWxLoginResult() {
        // The null default separates "never saved" from a stored value. A missing or unparsable
        // value gives null.
        String wxJson = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(wxLoginKey, (String)null);
        if (wxJson == null) {
            return null;
        } else {
            try {
                return (WxLoginResult)GsonUtils.fromJson(wxJson, WxLoginResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void setStringArray(String[] stringArray) {
        // Like setStringList, this writes to a store named by its own key, and getStringArray
        // reads from that same store.
        String stringArrayJson = GsonUtils.toJson(stringArray);
        MmkvProvider.getMmkv(stringArrayKey).encode(stringArrayKey, stringArrayJson);
    }

    public int getAdLimit() {
        // Returns 2 until setAdLimit stores another value.
        return MmkvProvider.getMmkv(this.prefsName).decodeInt(adLimitKey, 2);
    }

    public void saveAliLogin(AliLoginResult result) {
        // A null result leaves any stored login in place; removeAliLogin is the way to clear it.
        if (result == null) {
            return;
        }

        String resultJson = GsonUtils.toJson(result);
        MmkvProvider.getMmkv(this.prefsName).encode(aliLoginKey, resultJson);
    }

    public boolean isTermsAccepted() {
        // Once setTermsAccepted stores true, canShowAd returns false.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(termsAcceptedFlag, false);
    }

    public void setRate(double rate) {
        MmkvProvider.getMmkv(this.prefsName).encode(rateKey, rate);
    }

    public boolean isRewarded() {
        // Defaults to false until setRewarded.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(rewardedFlag, false);
    }

    public void setLastUser(String userId) {
        MmkvProvider.getMmkv(this.prefsName).encode(lastUserKey, userId);
    }

    public boolean isPrivacyShown() {
        // Defaults to false until setPrivacyShown.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(privacyShownFlag, false);
    }

    public void updateAccountInfo(AccountInfo accountInfo) {
        // A null argument changes nothing. Otherwise the account is held in memory first, then
        // cached as UserInfo2, then split into separate keys. cacheUser throws if adSwitchConfig
        // is null; in that case the memory copy is already replaced but the later keys are not
        // written.
        if (accountInfo != null) {
            this.accountInfo = accountInfo;
            this.cacheUser(accountInfo);
            this.setExtraJson(accountInfo.extraJson);
            this.setUserId(accountInfo.userId);
            this.setCashBalance(accountInfo.cashBalance);
            this.setRate(accountInfo.rate);
        }
    }

    public boolean hasCounter() {
        // Any non-zero value counts, including a negative one.
        return MmkvProvider.getMmkv(this.prefsName).decodeInt(counterKey, 0) != 0;
    }

    public void setUserId(String userId) {
        MmkvProvider.getMmkv(this.prefsName).encode(userIdKey, userId);
    }

    public void incrementLaunchCount() {
        // Writes only storage and logs the new value; see getLaunchCount for why the cached number
        // does not follow.
        MMKV prefs = MmkvProvider.getMmkv(prefsName);
        int currentCount = prefs.decodeInt(launchCount, 0);
        ++currentCount;
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + currentCount);
        MmkvProvider.getMmkv(this.prefsName).encode(launchCount, currentCount);
    }

    public boolean isGuideShown() {
        // Defaults to false until setGuideShown.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(guideShownFlag, false);
    }

    public void setAgreed(boolean value) {
        // Once true the flag never changes; while it is false, any argument, false included, is
        // written.
        if (isAgreed()) {
            return;
        }

        MmkvProvider.getMmkv(this.prefsName).encode(agreedFlag, value);
    }

    public boolean isTutorialEnabled() {
        // Reads the key that clearSplashEnabled writes, with default true, so this returns true
        // until that call.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(splashEnabledFlag, true);
    }

    public void addToPendingHistory(String item) {
        // Keeps a most-recent-first list of at most 10 entries. An existing item moves to the
        // front without changing the size. A new item goes to the front, and when the list already
        // holds 10, index 9 is dropped first. Example: [a..j] plus k gives [k, a..i].
        try {
            List<String> history = getPendingHistory();
            int index = history.indexOf(item);
            if (index >= 0) {
                history.remove(index);
                history.add(0, item);
            } else {
                if (history.size() >= 10) {
                    history.remove(9);
                }
                history.add(0, item);
            }
            String json = GsonUtils.toJson(history);
            MmkvProvider.getMmkv(this.prefsName).encode(pendingHistoryKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheUser(AccountInfo account) {
        // A null extraJson gives an empty iterator, so the cached map is simply empty.
        Iterator keys = account.extraJson != null ? account.extraJson.keys() : Collections.emptyIterator();
        Map jsonMap = new HashMap();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            // optString stores every value as text, so nested objects and numbers end up in the
            // map as their string forms.
            String value = account.extraJson.optString(key, "");
            jsonMap.put(key, value);
        }

        // This reads adSwitchConfig without a null check, so an account without one makes the
        // method throw before anything is stored.
        UserInfo2 cachedInfo = new UserInfo2(account.userId, jsonMap, account.cashBalance, account.headPortrait, account.nickname, account.weixinOpenId, account.weixinUnionId, account.aliUserId, account.aliNickname, account.aliHeadPortrait, account.adSwitchConfig.isVip(), account.adSwitchConfig.getLeftTime(), account.adSwitchConfig.getRemainFreeAdTime(), account.adSwitchConfig.getVipType(), System.currentTimeMillis(), account.auditSwitch, account.appStoreAuditSwitch, account.reservedFlag);
        String cachedJson = KotlinxSerializationUtils.INSTANCE.getJson().encodeToString(UserInfo2.Companion.serializer(), cachedInfo);
        // Writes the cached-user key directly, without persistCachedUser, so AdController is not
        // told about this change.
        MmkvProvider.getMmkv(this.prefsName).encode(cachedUserKey, cachedJson);
    }

    public boolean isTimeTokenExpired(long timeToken) {
        // Returns true when there is no record, when the record has fewer than three parts, when
        // the stored token differs, or when anything fails. With a matching token, a count of 2 or
        // more gives false; below that, the result is false only when the stored date equals
        // today. Example: with token T, date A and count 1, a check on A is false and a check on B
        // is true.
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(timeTokenKey, "");
            if (StringUtils.isEmpty(recordedData)) {
                return true;
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 3) {
                    return true;
                } else {
                    String recordedToken = parts[0];
                    String recordedDate = parts[1];
                    String recordedCount = parts[2];
                    if (!String.valueOf(timeToken).equals(recordedToken)) {
                        return true;
                    } else {
                        int count = Integer.parseInt(recordedCount);
                        if (count >= 2) {
                            return false;
                        } else {
                            String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
                            return !currentDate.equals(recordedDate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
    }

    public void addToSearchHistory(String item) {
        // Uses the same move-to-front rule and limit of 10 as addToPendingHistory, applied to the
        // search list.
        try {
            List<String> history = getSearchHistory();
            int index = history.indexOf(item);
            if (index >= 0) {
                history.remove(index);
                history.add(0, item);
            } else {
                if (history.size() >= 10) {
                    history.remove(9);
                }
                history.add(0, item);
            }
            String json = GsonUtils.toJson(history);
            MmkvProvider.getMmkv(this.prefsName).encode(searchHistoryListKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConfigJson(JSONObject config) {
        // Same null and failure handling as setExtraJson, written under the config key that
        // getConfigJson reads.
        String jsonString = StringDecoder.decode("");
        if (config != null) {
            try {
                jsonString = config.toString();
                if (jsonString == null) {
                    jsonString = StringDecoder.decode("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MmkvProvider.getMmkv(this.prefsName).encode(configJsonKey, jsonString);
    }

    public boolean isAdEnabled() {
        // Defaults to true until clearAdEnabled stores false.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(adEnabledFlag, true);
    }

    public void addToBrowseHistory(String item) {
        // Uses the same move-to-front rule and limit of 10 as addToPendingHistory, applied to the
        // browse list.
        try {
            List<String> history = getBrowseHistory();
            int index = history.indexOf(item);
            if (index >= 0) {
                history.remove(index);
                history.add(0, item);
            } else {
                if (history.size() >= 10) {
                    history.remove(9);
                }
                history.add(0, item);
            }
            String json = GsonUtils.toJson(history);
            MmkvProvider.getMmkv(this.prefsName).encode(browseHistoryKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveWxLogin(WxLoginResult result) {
        // A null result leaves the stored WeChat login untouched.
        if (result == null) {
            return;
        }

        String resultJson = GsonUtils.toJson(result);
        MmkvProvider.getMmkv(this.prefsName).encode(wxLoginKey, resultJson);
    }

    public boolean isBannerEnabled() {
        // Defaults to true until clearBannerEnabled.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(bannerEnabledFlag, true);
    }

    public void addToRecentList(String item) {
        // Uses the same move-to-front rule and limit of 10 as addToPendingHistory, applied to the
        // recent list.
        try {
            List<String> recent = getRecentList();
            int index = recent.indexOf(item);
            if (index >= 0) {
                recent.remove(index);
                recent.add(0, item);
            } else {
                if (recent.size() >= 10) {
                    recent.remove(9);
                }
                recent.add(0, item);
            }
            String json = GsonUtils.toJson(recent);
            MmkvProvider.getMmkv(this.prefsName).encode(recentListKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPermissionFlag() {
        // One-way; nothing in this class stores false back, so needPermission stays false
        // afterwards.
        MmkvProvider.getMmkv(this.prefsName).encode(permissionFlag, true);
    }

    public boolean isPopupEnabled() {
        // Defaults to true until clearPopupEnabled.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(popupEnabledFlag, true);
    }

    public boolean isVipUser() {
        // Prefers the in-memory account and falls back to the cached profile only when none is
        // held. Both paths answer from appStoreAuditSwitch, and with neither source present the
        // result is false.
        if (this.accountInfo == null) {
            UserInfo2 cachedInfo = this.getCachedUser();
            return cachedInfo != null && cachedInfo.getAppStoreAuditSwitch();
        } else {
            return this.accountInfo.appStoreAuditSwitch;
        }
    }

    public void setNoticeShown() {
        // Makes needNotice return false from then on.
        MmkvProvider.getMmkv(this.prefsName).encode(noticeShownFlag, true);
    }

    public boolean isNewDay() {
        // Compares the mark from saveDateMark with the current formatted time and returns true
        // whenever they differ.
        String recordedDate = MmkvProvider.getMmkv(this.prefsName).decodeString(dateMarkKey, "");
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        return !currentDate.equals(recordedDate);
    }

    public boolean isPaidUser() {
        // Consults only the cached profile, never the in-memory account; any one of the three
        // switches is enough for true.
        UserInfo2 cachedInfo = this.getCachedUser();
        return cachedInfo != null && (cachedInfo.getAuditSwitch() || cachedInfo.getAppStoreAuditSwitch() || cachedInfo.getOasas());
    }

    public void setForceFlag(boolean value) {
        // A false argument is ignored, so the flag can only be turned on.
        if (value) {
            this.forceFlag = true;
        }

    }

    public boolean isWithinTriggerLimit() {
        // Reads the record from recordTriggerCount. A count of 3 or more gives false. Below that,
        // the result is true only when the stored period differs from the current one. Missing,
        // short or unreadable records give true.
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(triggerCounterKey, "");
            if (StringUtils.isEmpty(recordedData)) {
                return true;
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 2) {
                    return true;
                } else {
                    String recordedDate = parts[0];
                    int count = Integer.parseInt(parts[1]);
                    if (count >= 3) {
                        return false;
                    } else {
                        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
                        return !currentDate.equals(recordedDate);
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isChannelEligible() {
        // The audit switch comes from the in-memory account when present, otherwise from the
        // cached profile, with false when neither exists. The channel must also equal one of two
        // fixed values.
        String channel = ActivityTracker.getChannel();
        boolean isAuditUser = false;
        if (this.accountInfo == null) {
            UserInfo2 cachedInfo = this.getCachedUser();
            if (cachedInfo != null && cachedInfo.getAuditSwitch()) {
                isAuditUser = true;
            }
        } else {
            isAuditUser = this.accountInfo.auditSwitch;
        }

        return isAuditUser && (channel.equals(StringDecoder.decode("")) || channel.equals(StringDecoder.decode("")));
    }

    public void setChannelFlag(boolean value) {
        // The key is decoded inline rather than taken from one of the named fields.
        MmkvProvider.getMmkv(this.prefsName).encode(StringDecoder.decode(""), value);
    }

    public void clearAdConfig() {
        try {
            // Removes the pending-history list, so getPendingHistory returns an empty list
            // afterwards.
            MmkvProvider.getMmkv(this.prefsName).removeValueForKey(pendingHistoryKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean shouldShowAd() {
        // Example: with a cached launch count of 0 and the flag never set, this is false; after
        // setForceFlag(true) it is true, and from a launch count of 1 upward it is always true.
        if (this.isFirstLaunch()) {
            return this.forceFlag;
        } else {
            return true;
        }
    }

    public void setVibrationEnabled(boolean value) {
        // isSoundEnabled reads this same key.
        MmkvProvider.getMmkv(this.prefsName).encode(vibrationEnabledFlag, value);
    }

    public void clearSearchHistory() {
        try {
            // The next getSearchHistory call returns an empty list.
            MmkvProvider.getMmkv(this.prefsName).removeValueForKey(searchHistoryListKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isFirstLaunch() {
        // Both getLaunchCount calls return the cached number after the first read, so the logged
        // value and the tested value match.
        int currentCount = this.getLaunchCount();
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + currentCount);
        return this.getLaunchCount() < 1;
    }

    public void setChannelChecked() {
        // needChannelCheck stays false after this for the one channel that consults it.
        MmkvProvider.getMmkv(this.prefsName).encode(channelCheckedFlag, true);
    }

    public void clearBrowseHistory() {
        try {
            // The next getBrowseHistory call returns an empty list.
            MmkvProvider.getMmkv(this.prefsName).removeValueForKey(browseHistoryKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasRetryCount() {
        // The default of -1 means an unset key gives false, and a stored 0 gives false as well.
        return MmkvProvider.getMmkv(this.prefsName).decodeInt(retryCountKey, -1) > 0;
    }

    public void setFinished() {
        // isFinished returns true from then on; nothing here stores false again.
        MmkvProvider.getMmkv(this.prefsName).encode(finishedFlag, true);
    }

    public void clearRecentList() {
        try {
            // The next getRecentList call returns an empty list.
            MmkvProvider.getMmkv(this.prefsName).removeValueForKey(recentListKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isSoundEnabled() {
        // Reads the key setVibrationEnabled writes, defaulting to true.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(vibrationEnabledFlag, true);
    }

    public boolean isNotifyEnabled() {
        // Defaults to true until clearNotifyEnabled.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(notifyEnabledFlag, true);
    }

    public void removeFromPendingHistory(String item) {
        // Storage is rewritten only when the item is found; a missing item leaves the saved JSON
        // untouched.
        try {
            List<String> history = getPendingHistory();
            int index = history.indexOf(item);
            if (index >= 0) {
                history.remove(index);
                String json = GsonUtils.toJson(history);
                MmkvProvider.getMmkv(this.prefsName).encode(pendingHistoryKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMemberCached() {
        // Consults only the cached profile; null or a false getOasas gives false.
        UserInfo2 cachedInfo = this.getCachedUser();
        return cachedInfo != null && cachedInfo.getOasas();
    }

    public boolean isWeeklyLimitOk() {
        // Reads the record from recordDailyCount with a threshold of 2. At or above it the result
        // is false; below it, the result is true only when the stored period differs from now.
        // saveDailyCounter replaces the record and so resets the count.
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(dailyCounterKey, "");
            if (StringUtils.isEmpty(recordedData)) {
                return true;
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 2) {
                    return true;
                } else {
                    String recordedDate = parts[0];
                    int count = Integer.parseInt(parts[1]);
                    if (count >= 2) {
                        return false;
                    } else {
                        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
                        return !currentDate.equals(recordedDate);
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
    }

    public void removeFromSearchHistory(String item) {
        // Removes only the first match, which is the only one because addToSearchHistory never
        // stores duplicates.
        try {
            List<String> history = getSearchHistory();
            int index = history.indexOf(item);
            if (index >= 0) {
                history.remove(index);
                String json = GsonUtils.toJson(history);
                MmkvProvider.getMmkv(this.prefsName).encode(searchHistoryListKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBooleanFlag(boolean defaultValue) {
        // The default passes through unchanged while the key is unset.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(StringDecoder.decode(""), defaultValue);
    }

    public boolean isHourlyLimitOk() {
        // Reads the record from recordHourlyCount with a threshold of 2. Example: count 1 with the
        // same period gives false; count 1 with a different period gives true; count 2 gives false
        // either way.
        try {
            MMKV prefs = MmkvProvider.getMmkv(prefsName);
            String recordedData = prefs.decodeString(hourlyCounterKey, "");
            if (StringUtils.isEmpty(recordedData)) {
                return true;
            } else {
                String[] parts = recordedData.split(StringDecoder.decode(""));
                if (parts.length < 2) {
                    return true;
                } else {
                    String recordedHour = parts[0];
                    int count = Integer.parseInt(parts[1]);
                    if (count >= 2) {
                        return false;
                    } else {
                        String currentHour = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
                        return !currentHour.equals(recordedHour);
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
    }

    public void removeFromBrowseHistory(String item) {
        // Rewrites storage only when the item is found.
        try {
            List<String> history = getBrowseHistory();
            int index = history.indexOf(item);
            if (index >= 0) {
                history.remove(index);
                String json = GsonUtils.toJson(history);
                MmkvProvider.getMmkv(this.prefsName).encode(browseHistoryKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDateMarkedToday() {
        // decodeString without a default returns null for an unset key, which makes this false.
        // The value compared is the one updateDailyDate writes.
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        String savedDate = MmkvProvider.getMmkv(this.prefsName).decodeString(dailyDateKey);
        return savedDate != null && savedDate.equals(currentDate);
    }

    public void saveShownDate() {
        // getLastShownDate returns the value written here.
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        MmkvProvider.getMmkv(this.prefsName).encode(lastShownDateKey, currentDate);
    }

    public void removeFromRecentList(String item) {
        // Storage is rewritten only when the item is present.
        try {
            List<String> recent = getRecentList();
            int index = recent.indexOf(item);
            if (index >= 0) {
                recent.remove(index);
                String json = GsonUtils.toJson(recent);
                MmkvProvider.getMmkv(this.prefsName).encode(recentListKey, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFinished() {
        // Defaults to false until setFinished.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(finishedFlag, false);
    }

    public void setAdLimit(int limit) {
        // getAdLimit returns this value instead of its default of 2.
        MmkvProvider.getMmkv(this.prefsName).encode(adLimitKey, limit);
    }

    public void saveDailyCounter() {
        // Replaces the whole daily record with the current time and a fixed suffix, discarding
        // whatever count recordDailyCount had built.
        String recordData = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")) + StringDecoder.decode("");
        MmkvProvider.getMmkv(this.prefsName).encode(dailyCounterKey, recordData);
    }

    public boolean isOddAccount() {
        AccountInfo account = this.getAccountInfo();
        // Java's remainder keeps the sign, so a negative id never equals 1: 7 gives true, -3 gives
        // -1 and so false, and no in-memory account gives false.
        return account != null && account.accountId % 2 == 1L;
    }

    public void setGameWidgets(List<GameWidgetBean> widgets) {
        // Stored under the key getGameWidgets reads; a serialization failure is logged and the old
        // value is kept.
        try {
            String json = GsonUtils.toJson(widgets);
            MmkvProvider.getMmkv(this.prefsName).encode(searchHistoryKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getExtraJson() {
        // Any parse failure returns a new empty JSONObject rather than null.
        String extraString = MmkvProvider.getMmkv(this.prefsName).decodeString(extraJsonKey, StringDecoder.decode(""));

        try {
            return new JSONObject(extraString);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public void updateDailyDate() {
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        MMKV prefs = MmkvProvider.getMmkv(prefsName);
        String savedDate = prefs.decodeString(dailyDateKey);
        // Writes only when no date is stored or the stored date differs from now, so repeated
        // calls in the same period cost a single write.
        if (savedDate == null || !savedDate.equals(currentDate)) {
            MmkvProvider.getMmkv(this.prefsName).encode(dailyDateKey, currentDate);
        }

    }

    public void setNotificationBean(WelfareCenterNotificationBean bean) {
        // getNotificationBean reads this key; a failure is logged and the old value is kept.
        try {
            String json = GsonUtils.toJson(bean);
            MmkvProvider.getMmkv(this.prefsName).encode(notificationBeanKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getStringList() {
        try {
            // Reads from the store named by stringListKey, the same one setStringList writes.
            String json = (String)MmkvProvider.getMmkv(stringListKey).decodeString(stringListKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList();
            } else {
                Type type = GsonUtils.getListType(String.class);
                return (List)GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public void clearNotifyEnabled() {
        // isNotifyEnabled defaults to true until this stores false.
        MmkvProvider.getMmkv(this.prefsName).encode(notifyEnabledFlag, false);
    }

    public void setWidgetBean(WelfareCenterWidgetBean widgetBean) {
        try {
            // getWidgetBean reads this key back with Gson.
            String json = GsonUtils.toJson(widgetBean);
            MmkvProvider.getMmkv(this.prefsName).encode(widgetBeanKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] getStringArray() {
        try {
            // Missing or unparsable data gives an empty array, never null.
            String json = (String)MmkvProvider.getMmkv(stringArrayKey).decodeString(stringArrayKey, "");
            if (StringUtils.isEmpty(json)) {
                return new String[0];
            } else {
                Type type = GsonUtils.getArrayType(String.class);
                return (String[])GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public void setTermsAccepted() {
        // After this, canShowAd returns false.
        MmkvProvider.getMmkv(this.prefsName).encode(termsAcceptedFlag, true);
    }

    public void saveLastUpdateDate() {
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        // getLastUpdateDate returns the value written here.
        MmkvProvider.getMmkv(this.prefsName).encode(lastUpdateDateKey, currentDate);
    }

    public AliLoginResult getAliLoginResult() {
        // Returns null both when nothing is stored and when Gson cannot parse the JSON.
        String aliJson = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(aliLoginKey, (String)null);
        if (aliJson == null) {
            return null;
        } else {
            try {
                return (AliLoginResult)GsonUtils.fromJson(aliJson, AliLoginResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void setSessionToken(String token) {
        // getSessionToken reads this value.
        MmkvProvider.getMmkv(this.prefsName).encode(sessionTokenKey, token);
    }

    public void updateNickname(@NonNull AccountInfo accountInfo) {
        // The value is taken from the argument's aliUserId, with null turned into the empty
        // string.
        String nickname = StringUtils.null2Length0(accountInfo.aliUserId);
        // When an account is already in memory only that one field changes; otherwise the argument
        // is adopted whole.
        if (this.accountInfo != null) {
            this.accountInfo.aliUserId = nickname;
        } else {
            this.accountInfo = accountInfo;
        }

        // The cached profile is updated only if one exists; persisting it also notifies
        // AdController.
        UserInfo2 cachedInfo = this.getCachedUser();
        if (cachedInfo != null) {
            cachedInfo.setAliUserId(nickname);
            this.persistCachedUser(cachedInfo);
        }

    }

    public String getLastShownDate() {
        // Returns the empty string until saveShownDate has run.
        return MmkvProvider.getMmkv(this.prefsName).decodeString(lastShownDateKey, "");
    }

    public void saveAdConfig(@NonNull AdConfig3 config) {
        // Failures are dropped without logging, leaving the previously stored config for
        // getAdConfig.
        try {
            String configJson = config.toJson();
            MmkvProvider.getMmkv(this.prefsName).encode(adConfigJsonKey, configJson);
        } catch (Exception e) {
        }

    }

    public void updateRewardTime(long rewardTime) {
        // The in-memory copy changes only when both the account and its adSwitchConfig exist; the
        // cached profile is updated independently.
        if (this.accountInfo != null && this.accountInfo.adSwitchConfig != null) {
            this.accountInfo.adSwitchConfig.setRemainFreeAdTime(rewardTime);
        }

        UserInfo2 cachedInfo = this.getCachedUser();
        if (cachedInfo != null) {
            cachedInfo.setRemainFreeAdTime(rewardTime);
            this.persistCachedUser(cachedInfo);
        }

    }

    public String getFirstLaunchTime() {
        // This is the string incrementSessionCount saved on its first run, or the empty string
        // before then.
        return MmkvProvider.getMmkv(this.prefsName).decodeString(firstLaunchTimeKey, "");
    }

    public void setRetryCount(int count) {
        // Only a value above zero makes hasRetryCount true.
        MmkvProvider.getMmkv(this.prefsName).encode(retryCountKey, count);
    }

    public void updateRewardState(boolean isVip, long vipExpireTime, long rewardTime, int vipLevel) {
        if (this.accountInfo != null) {
            // Replaces the whole AdSwitchConfig object in memory rather than editing the existing
            // one.
            this.accountInfo.adSwitchConfig = new AdSwitchConfig(isVip, vipExpireTime, rewardTime, vipLevel);
        }

        UserInfo2 cachedInfo = this.getCachedUser();
        if (cachedInfo != null) {
            cachedInfo.setVip(isVip);
            cachedInfo.setLeftTime(vipExpireTime);
            cachedInfo.setRemainFreeAdTime(rewardTime);
            cachedInfo.setVipType(vipLevel);
            // Stamps the cached profile with the current time so the cache records when VIP data
            // last changed.
            cachedInfo.setLastUpdateVipTime(System.currentTimeMillis());
            this.persistCachedUser(cachedInfo);
        }

    }

    public List<String> getPendingHistory() {
        // Returns an empty list when nothing is stored or parsing fails; addToPendingHistory and
        // removeFromPendingHistory build on this list.
        try {
            String json = (String)MmkvProvider.getMmkv(this.prefsName).decodeString(pendingHistoryKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList();
            } else {
                Type type = GsonUtils.getListType(String.class);
                return (List)GsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public void setRewarded() {
        // isRewarded returns true from then on.
        MmkvProvider.getMmkv(this.prefsName).encode(rewardedFlag, true);
    }

    public void updateAccountProfile(@NonNull AccountInfo accountInfo) {
        // The in-memory copy receives these four fields with null turned into the empty string.
        String nickname = StringUtils.null2Length0(accountInfo.nickname);
        String headPortrait = StringUtils.null2Length0(accountInfo.headPortrait);
        String weixinOpenId = StringUtils.null2Length0(accountInfo.weixinOpenId);
        String weixinUnionId = StringUtils.null2Length0(accountInfo.weixinUnionId);
        if (this.accountInfo != null) {
            this.accountInfo.nickname = nickname;
            this.accountInfo.headPortrait = headPortrait;
            this.accountInfo.weixinOpenId = weixinOpenId;
            this.accountInfo.weixinUnionId = weixinUnionId;
        } else {
            // With no account in memory, the argument is adopted whole.
            this.accountInfo = accountInfo;
        }

        // The cached profile is updated only if one exists, then persisted, which notifies
        // AdController.
        UserInfo2 cachedInfo = this.getCachedUser();
        if (cachedInfo != null) {
            cachedInfo.setNickname(accountInfo.nickname);
            cachedInfo.setHeadPortrait(accountInfo.headPortrait);
            cachedInfo.setWeixinOpenId(accountInfo.weixinOpenId);
            cachedInfo.setWeixinUnionId(accountInfo.weixinUnionId);
            this.persistCachedUser(cachedInfo);
        }

    }

    public double getRate() {
        // Returns 1.0 until setRate or updateAccountInfo stores another rate.
        return MmkvProvider.getMmkv(this.prefsName).decodeDouble(rateKey, 1.0);
    }

    public void setPrivacyShown() {
        // isPrivacyShown returns true from then on.
        MmkvProvider.getMmkv(this.prefsName).encode(privacyShownFlag, true);
    }

    public void persistCachedUser(@NonNull UserInfo2 userInfo) {
        // updateNickname, updateRewardTime, updateRewardState and updateAccountProfile save
        // through here. cacheUser writes the same key without the AdController notification below.
        String json = KotlinxSerializationUtils.INSTANCE.getJson().encodeToString(UserInfo2.Companion.serializer(), userInfo);
        MmkvProvider.getMmkv(this.prefsName).encode(cachedUserKey, json);
        AdController.getInstance().onUserInfoChanged();
    }

    public void clearSplashEnabled() {
        // isTutorialEnabled reads this key, so it returns false afterwards.
        MmkvProvider.getMmkv(this.prefsName).encode(splashEnabledFlag, false);
    }

    public void setCashBalance(double balance) {
        // getCashBalance reads this value.
        MmkvProvider.getMmkv(this.prefsName).encode(cashBalanceKey, balance);
    }

    private AppPrefsStore() {
        // The -1 sentinel makes the first getLaunchCount call read storage.
        this.launchCountCache = -1;
        this.forceFlag = false;
    }

    public boolean isPopRestricted() {
        // Defaults to false when unset; nothing in this class writes this key.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(popRestrictedFlag, false);
    }

    public boolean isSignInEnabled() {
        // Defaults to true when unset.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(signInEnabledFlag, true);
    }

    public boolean isColdStartPopDisabled() {
        // Defaults to false when unset.
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(coldStartPopDisabledFlag, false);
    }

    // 0: not asked yet; 1: games chosen; 2: none chosen.
    public boolean isGameIntentionEnabled() {
        // Returns true only while the state is 0 or unset; any other stored value gives false.
        return MmkvProvider.getMmkv(this.prefsName).decodeInt(gameIntentionStateKey, 0) == 0;
    }

    public void setGameIntentionState(int state) {
        MmkvProvider.getMmkv(this.prefsName).encode(gameIntentionStateKey, state);
    }

    public boolean shouldHideExitTip() {
        return MmkvProvider.getMmkv(this.prefsName).decodeBool(hideExitTipFlag, false);
    }

    public void remove(String key) {
        // Removes any key, but only from the main store; the string-list and string-array stores
        // are not reached.
        MmkvProvider.getMmkv(this.prefsName).removeValueForKey(key);
    }

    public static final class InstanceHolder {
        /**
         * The JVM builds this instance once, on the first getInstance call, and class
         * initialization keeps concurrent first calls from creating a second one.
         */
        private static final AppPrefsStore instance = new AppPrefsStore();

        private InstanceHolder() {
        }

        public static AppPrefsStore getInstance() {
            return instance;
        }
    }
}
