/*
 * Turns org.json objects into plain result objects through static parse methods that read every
 * key through StringDecoder.decode. A missing or mistyped key falls back to 0, an empty string,
 * false, or the default passed in. Nested arrays are handed to the single-item parsers:
 * parseConfig calls parseItem, parseDetail and parseCategory call parseTrack, and parseGroup and
 * parseList call parseDetail. Every method returns null for a null input and otherwise builds a
 * fresh object, so no state is shared between calls. Integer flags become booleans by testing
 * whether they are greater than zero.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告json解析
 */
public class AdJsonParser {
    /**
     * 解析广告配置json
     */
    public static AdConfig2 parseConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdConfig2 result = new AdConfig2();
        // A flag is true only for a positive number: 1 or 2 give true, while 0, -1 or a missing
        // key give false.
        result.showVideo = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.showImage = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.showBanner = json.optInt(StringDecoder.decode(""), 0) > 0;

        // slots is always assigned, so callers get an empty list rather than null when the array
        // is missing or empty.
        result.slots = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(""));
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                // optJSONObject yields null for an entry that is not an object, parseItem then
                // returns null, and the entry is skipped.
                AdSlot item = parseItem(jsonArray.optJSONObject(ii));
                if (item != null) {
                    result.slots.add(item);
                }
            }
        }

        return result;
    }

    /**
     * 解析配置广告json配置
     */
    public static AdSlot parseItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdSlot result = new AdSlot();
        // optString with an empty fallback means a missing text key becomes an empty string, never
        // null.
        result.firstText = json.optString(StringDecoder.decode(""), "");
        result.number = json.optInt(StringDecoder.decode(""), 0);
        result.secondText = json.optString(StringDecoder.decode(""), "");
        result.thirdText = json.optString(StringDecoder.decode(""), "");
        result.firstFlag = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.secondFlag = json.optInt(StringDecoder.decode(""), 0) > 0;
        return result;
    }

    /**
     * 广告标识json 解析
     */
    public static AdFlags parseFlags(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdFlags result = new AdFlags();
        result.flag = json.optInt(StringDecoder.decode(""), 0) > 0;
        return result;
    }

    /**
     * 广告内容json 解析
     */
    public static AdDetail parseDetail(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdDetail result = new AdDetail();
        result.firstText = json.optString(StringDecoder.decode(""), "");
        result.firstNumber = json.optInt(StringDecoder.decode(""), 0);
        result.secondText = json.optString(StringDecoder.decode(""), "");
        result.thirdText = json.optString(StringDecoder.decode(""), "");
        result.fourthText = json.optString(StringDecoder.decode(""), "");
        // optLong is used so values beyond the int range are kept, with 0 when absent.
        result.longValue = json.optLong(StringDecoder.decode(""), 0);
        result.secondNumber = json.optInt(StringDecoder.decode(""), 0);
        result.thirdNumber = json.optInt(StringDecoder.decode(""), 0);
        result.fifthText = json.optString(StringDecoder.decode(""), "");
        result.sixthText = json.optString(StringDecoder.decode(""), "");
        result.seventhText = json.optString(StringDecoder.decode(""), "");
        result.eighthText = json.optString(StringDecoder.decode(""), "");
        result.fourthNumber = json.optInt(StringDecoder.decode(""), 0);
        result.tenthText = json.optString(StringDecoder.decode(""), "");
        result.eleventhText = json.optString(StringDecoder.decode(""), "");
        result.twelfthText = json.optString(StringDecoder.decode(""), "");
        result.thirteenthText = json.optString(StringDecoder.decode(""), "");
        result.fifthNumber = json.optInt(StringDecoder.decode(""), 0);
        result.fourteenthText = json.optString(StringDecoder.decode(""), "");
        result.fifteenthText = json.optString(StringDecoder.decode(""), "");
        result.sixteenthText = json.optString(StringDecoder.decode(""), "");
        result.seventeenthText = json.optString(StringDecoder.decode(""), "");
        result.eighteenthText = json.optString(StringDecoder.decode(""), "");
        result.nineteenthText = json.optString(StringDecoder.decode(""), "");
        result.twentyFirstText = json.optString(StringDecoder.decode(""), "");
        result.twentiethText = json.optString(StringDecoder.decode(""), "");
        result.ninthText = json.optString(StringDecoder.decode(""), "");
        result.sixthNumber = json.optInt(StringDecoder.decode(""), 0);
        // tracks is assigned only when this array exists and is non-empty; otherwise this method
        // leaves the field untouched, so readers must expect its initial value.
        JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(""));
        if (jsonArray != null && jsonArray.length() > 0) {
            result.tracks = new ArrayList<>();
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                AdTrack item = parseTrack(jsonArray.optJSONObject(ii));
                if (item != null) {
                    result.tracks.add(item);
                }
            }
        }
        JSONArray jsonArrays = json.optJSONArray(StringDecoder.decode(""));
        if (jsonArrays != null && jsonArrays.length() > 0) {
            result.texts = new ArrayList<>();
            for (int ii = 0; ii < jsonArrays.length(); ii++) {
                // optString returns an empty string for an unusable index, and TextUtils.isEmpty
                // drops both that and truly empty entries, so texts holds only non-empty strings.
                String item = jsonArrays.optString(ii);
                if (!TextUtils.isEmpty(item)) {
                    result.texts.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 广告组json 解析
     */
    public static AdGroup parseGroup(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdGroup result = new AdGroup();
        result.firstNumber = json.optInt(StringDecoder.decode(""), 0);
        result.secondNumber = json.optInt(StringDecoder.decode(""), 0);
        result.thirdNumber = json.optInt(StringDecoder.decode(""), 0);
        result.longValue = json.optLong(StringDecoder.decode(""), 0);

        // details follows the same rule as tracks in parseDetail: it is set only for a non-empty
        // array, and each entry goes through parseDetail.
        JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(""));
        if (jsonArray != null && jsonArray.length() > 0) {
            result.details = new ArrayList<>();
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                AdDetail item = parseDetail(jsonArray.optJSONObject(ii));
                if (item != null) {
                    result.details.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 广告列表信息 json解析
     */
    public static AdList parseList(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdList result = new AdList();
        // Collected locally and assigned at the end, so result.details is never null, even when
        // nothing passes.
        List<AdDetail> details = new ArrayList<>();

        JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(""));
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                // Unlike the other loops, this entry is used without a null check before optInt is
                // called on it.
                JSONObject obj = jsonArray.optJSONObject(ii);

                // 标记为1的条目需校验通过才加入，最多取4条
                int isInternal = obj.optInt(StringDecoder.decode(""), 0);
                // Only a marker of exactly 1 triggers the check, which asks AppInfoUtils whether
                // the package read from the entry is installed, using the current activity from
                // ActivityTracker. Any other value, including 2, adds the entry at once.
                if (isInternal == 1) {
                    String pkg = obj.optString(StringDecoder.decode(""), "");
                    boolean isMatch = AppInfoUtils.isAppInstalled(ActivityTracker.getCurrentActivity(), pkg);
                    if (isMatch) {
                        // obj is non-null at this point, so parseDetail always returns an object
                        // to add.
                        details.add(parseDetail(obj));
                    }
                } else {
                    details.add(parseDetail(obj));
                }

                // The limit is tested after each entry, so only added entries count toward it.
                // With [marker 1 and not installed, then five entries with marker 0], index 0 is
                // skipped, indices 1 to 4 are added, and the loop breaks before index 5.
                if (details.size() >= 4) {
                    break;
                }
            }
        }

        result.details = details;
        return result;
    }

    /**
     * 广告信息 json解析
     */
    public static AdInfo parseCategory(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdInfo result = new AdInfo();
        // The same greater-than-zero rule turns each of these three integers into a boolean.
        result.hasBanner = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.hasVideo = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.hasImage = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.title = json.optString(StringDecoder.decode(""), "");
        // items is filled through parseTrack and, like tracks in parseDetail, is set only when the
        // array is present and non-empty.
        JSONArray jsonArray = json.optJSONArray(StringDecoder.decode(""));
        if (jsonArray != null && jsonArray.length() > 0) {
            result.items = new ArrayList<>();
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                AdTrack item = parseTrack(jsonArray.optJSONObject(ii));
                if (item != null) {
                    result.items.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 广告上报 json解析
     */
    public static AdTrack parseTrack(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdTrack result = new AdTrack();
        result.firstNumber = json.optInt(StringDecoder.decode(""), 0);
        result.secondNumber = json.optInt(StringDecoder.decode(""), 0);
        // Read with optLong, so a value beyond the int range survives, defaulting to 0.
        result.longValue = json.optLong(StringDecoder.decode(""), 0);
        result.firstText = json.optString(StringDecoder.decode(""), "");
        result.thirdNumber = json.optInt(StringDecoder.decode(""), 0);
        result.secondText = json.optString(StringDecoder.decode(""), "");
        result.fourthNumber = json.optInt(StringDecoder.decode(""), 0);
        result.thirdText = json.optString(StringDecoder.decode(""), "");
        result.fifthNumber = json.optInt(StringDecoder.decode(""), 0);
        result.fourthText = json.optString(StringDecoder.decode(""), "");
        return result;
    }

    /**
     * 账户数据 json解析
     */
    public static AccountInfo parseRecord(JSONObject json) {
        if (json == null) {
            return null;
        }
        AccountInfo result = new AccountInfo();
        result.userId = json.optString(StringDecoder.decode(""), "");
        result.secondText = json.optString(StringDecoder.decode(""), "");
        // accountId is read as a long, with 0 when the key is missing or not numeric.
        result.accountId = json.optLong(StringDecoder.decode(""), 0);
        result.thirdText = json.optString(StringDecoder.decode(""), "");
        result.fourthText = json.optString(StringDecoder.decode(""), "");
        result.fifthText = json.optString(StringDecoder.decode(""), "");
        result.sixthText = json.optString(StringDecoder.decode(""), "");
        result.secondLong = json.optLong(StringDecoder.decode(""), 0);
        result.seventhText = json.optString(StringDecoder.decode(""), "");
        result.eighthText = json.optString(StringDecoder.decode(""), "");
        result.firstFlag = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.secondFlag = json.optInt(StringDecoder.decode(""), 0) > 0;
        result.ninthText = json.optString(StringDecoder.decode(""), "");
        result.tenthText = json.optString(StringDecoder.decode(""), "");
        result.eleventhText = json.optString(StringDecoder.decode(""), "");
        result.twelfthText = json.optString(StringDecoder.decode(""), "");
        result.headPortrait = json.optString(StringDecoder.decode(""), "");
        result.number = json.optInt(StringDecoder.decode(""), 0);
        result.nickname = json.optString(StringDecoder.decode(""), "");
        // isNull is true both for a missing key and for an explicit JSON null. Either case sets an
        // empty string directly, and only a real value goes through optString. The three blocks
        // below follow the same pattern.
        if (json.isNull(StringDecoder.decode(""))) {
            result.weixinOpenId = "";
        } else {
            result.weixinOpenId = json.optString(StringDecoder.decode(""), "");
        }
        if (json.isNull(StringDecoder.decode(""))) {
            result.weixinUnionId = "";
        } else {
            result.weixinUnionId = json.optString(StringDecoder.decode(""), "");
        }
        if (json.isNull(StringDecoder.decode(""))) {
            result.aliUserId = "";
        } else {
            result.aliUserId = json.optString(StringDecoder.decode(""), "");
        }
        if (json.isNull(StringDecoder.decode(""))) {
            result.twentiethText = "";
        } else {
            result.twentiethText = json.optString(StringDecoder.decode(""), "");
        }
        result.aliNickname = json.optString(StringDecoder.decode(""), "");
        result.aliHeadPortrait = json.optString(StringDecoder.decode(""), "");
        // extraJson stays null when the key is missing or its value is not a JSON object.
        result.extraJson = json.optJSONObject(StringDecoder.decode(""));
        // These values are read as JSON booleans with optBoolean, unlike the integer flags above.
        result.auditSwitch = json.optBoolean(StringDecoder.decode(""), false);
        result.cashBalance = json.optDouble(StringDecoder.decode(""), 0);
        result.appStoreAuditSwitch = json.optBoolean(StringDecoder.decode(""), false);
        result.reservedFlag = json.optBoolean(StringDecoder.decode(""), false);
        JSONObject drawConfig = json.optJSONObject(StringDecoder.decode(""));
        // An AdSwitchConfig is always created, so adSwitchConfig is never null. Its setters run
        // only when the nested object exists, and otherwise it keeps its constructed defaults.
        AdSwitchConfig draw = new AdSwitchConfig();
        if (drawConfig != null) {
            draw.setVip(drawConfig.optBoolean(StringDecoder.decode(""), false));
            draw.setLeftTime(drawConfig.optLong(StringDecoder.decode(""), 0));
            draw.setRemainFreeAdTime(drawConfig.optLong(StringDecoder.decode(""), 0));
            draw.setVipType(drawConfig.optInt(StringDecoder.decode(""), 0));
        }
        result.adSwitchConfig = draw;
        // rate defaults to 1 rather than 0, so a missing key behaves as a neutral multiplier.
        result.rate = json.optDouble(StringDecoder.decode(""), 1);
        result.sixthFlag = json.optBoolean(StringDecoder.decode(""), false);
        return result;
    }
}
