/*
 * Wraps the app's server endpoints as static methods that each do one POST or GET and report the
 * outcome through a Callback2. Each method builds its URL from AdConfigKeys.selectPrefix(), the
 * shared baseUrl and an endpoint path, fills a JSONObject body, and sends it through
 * RequestBuilder tied to the activity ActivityTracker reports as current. Callbacks receive a
 * success flag, a value, a message from StringDecoder and an error detail, in that order. Replies
 * become beans through Gson with GsonExcludeNullFactory registered, through the kotlinx Json
 * instance, or through AdJsonParser, or are read one field at a time with the org.json opt
 * methods. Most body-building failures are reported before any request goes out, and network
 * errors usually pass the error message as the detail. Apart from baseUrl the class holds no
 * state; only reportEvent reads and sets a stored flag in AppPrefsStore, so the methods can be
 * called in any order.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daltatix.yhyyb.bean.GameV2Bean;
import com.daltatix.yhyyb.bean.GameV2CategoryAreaResBean;
import com.daltatix.yhyyb.bean.GameV2CategoryResBean;
import com.daltatix.yhyyb.bean.GameV2CenterBean;
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean;
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean;
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean;
import com.daltatix.yhyyb.bean.GameWidgetResBean;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.GsonExcludeNullFactory;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.talratra.guang.base.beans.ali.AliLoginResult;
import com.talratra.guang.base.beans.wx.WxLoginResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApi {

    /**
     * Decoded once when the class loads and shared by every endpoint below; only the path argument
     * differs between methods, while the prefix from AdConfigKeys.selectPrefix() is fetched again
     * on each call, so a change there reaches the next request without touching this field.
     */
    private static final String baseUrl = StringDecoder.decode("");


    /**
     * Sends the game id, duration and type, adds mark only when it is non-empty, and always adds
     * one fixed false value, then decodes the whole reply into a GameSession with the shared
     * kotlinx Json instance. A JSONException while building the body is reported with the
     * exception text and the method returns before any request. A response reports success true
     * with the decoded session; if decoding throws, the onResult line in that handler is not
     * reached.
     */
    public static void updateGameTime(long gameId, int duration, int type, @NonNull String mark, @NonNull Callback2<GameSession> reporter) {
        // UrlBuilder.buildUrl takes the prefix, baseUrl and an endpoint path in that order; every
        // method in this class starts with this same call and differs only in the path it passes.
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        // A new body object for each call, held in a local variable, so two calls made at once
        // never share or mix fields.
        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), gameId);
            param.put(StringDecoder.decode(""), duration);
            param.put(StringDecoder.decode(""), type);
            // blankj StringUtils.isEmpty is true for both null and a zero-length string, so in
            // either case the key is left out instead of being sent empty.
            if (!StringUtils.isEmpty(mark)) {
                param.put(StringDecoder.decode(""), mark);
            }
            param.put(StringDecoder.decode(""), false);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        // The activity is fetched at call time, so a request started from one screen stays tied to
        // that activity even if another becomes current before it finishes.
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    // toString yields compact JSON text; an empty reply object turns into {} here,
                    // which is then what the decoder sees.
                    String responseString = response.toString();
                    // decodeFromString works on text, so the JSONObject is turned into a string
                    // first and parsed again by the serializer generated for GameSession.
                    GameSession result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GameSession.Companion.serializer(), responseString);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    // A null error gives an empty detail instead of throwing, so the failure still
                    // reaches the callback with a null value.
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }


    /**
     * @param gameClass when 1, paging values are not sent
     */
    public static void loadNormalGameList(int pageNum, int pageSize, int gameClass, Callback2<GameV2CenterBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            // Compared with != 1, so every other value, including 0 and negatives, sends the two
            // paging fields.
            if (gameClass != 1) {
                param.put(StringDecoder.decode(""), pageNum);
                param.put(StringDecoder.decode(""), pageSize);
            }

            param.put(StringDecoder.decode(""), gameClass);
        } catch (Exception e) {
            e.printStackTrace();
            if (reporter != null) {
                reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    // A new GsonBuilder and Gson are made for each response; the factory receives
                    // its own plain Gson, and create() is called after registration so fromJson
                    // below goes through the factory.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    // Gson throws JsonSyntaxException on malformed text, in which case the
                    // callback below is not reached from this handler.
                    GameV2CenterBean result = gson.fromJson(responseString, GameV2CenterBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * Posts an empty JSON object and parses the reply with Gson into GameV2SearchInfoBean; with no
     * body to fill there is no early failure path, so the callback only ever fires from the two
     * response handlers.
     */
    public static void loadSearchPageData(@NonNull Callback2<GameV2SearchInfoBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2SearchInfoBean result = gson.fromJson(responseString, GameV2SearchInfoBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }


    /**
     * @param name the entered keyword
     */
    public static void searchGame(int pageNum, int pageSize, String name, @NonNull Callback2<GameV2CenterBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            // JSONObject.put with a null value removes the mapping, so a null keyword leaves the
            // body with only the two paging fields.
            param.put(StringDecoder.decode(""), name);
            param.put(StringDecoder.decode(""), pageNum);
            param.put(StringDecoder.decode(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }


        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CenterBean result = gson.fromJson(responseString, GameV2CenterBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * Empty POST body; the reply is parsed with Gson into BannerPageResponse and reported with
     * success true. searchContent returns the same type but decodes it with kotlinx serialization,
     * so the two paths use different decoders for one bean.
     */
    public static void loadBannerData(Callback2<BannerPageResponse> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    BannerPageResponse result = gson.fromJson(responseString, BannerPageResponse.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }


    /**
     * @param pageNum 页码
     * @param pageSize 数量
     * @param reporter 回调 返回对应数据
     */
    public static void loadGameDataByTabPosition(int pageNum, int pageSize, @Nullable String extra, boolean flag, Callback2<GameV2CenterBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), pageNum);
            param.put(StringDecoder.decode(""), pageSize);
            // Checked separately from the other puts so an empty tab value does not reach the
            // server as an empty string field.
            if (!StringUtils.isEmpty(extra)) {
                param.put(StringDecoder.decode(""), extra);
            }
            if (flag) {
                param.put(StringDecoder.decode(""), 1);
            } else {
                param.put(StringDecoder.decode(""), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CenterBean result = gson.fromJson(responseString, GameV2CenterBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param reporter 回调 返回对应数据
     */
    public static void getRecentPlay(Callback2<GameV2RecentPlayBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), 1);
            param.put(StringDecoder.decode(""), 10);
        } catch (Exception e) {
            e.printStackTrace();
            if (reporter != null) {
                reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2RecentPlayBean result = gson.fromJson(responseString, GameV2RecentPlayBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param reporter 回调 返回对应数据
     */
    public static void getClassificationData(@NonNull Callback2<GameV2ClassificationResBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2ClassificationResBean result = gson.fromJson(responseString, GameV2ClassificationResBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param reporter 回调 返回对应数据
     */
    public static void getCategoryAreaData(Callback2<GameV2CategoryAreaResBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CategoryAreaResBean result = gson.fromJson(responseString, GameV2CategoryAreaResBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param reporter 回调 返回对应数据
     */
    public static void getCategoryData(Callback2<GameV2CategoryResBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), 1);
            param.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (reporter != null) {
                reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CategoryResBean result = gson.fromJson(responseString, GameV2CategoryResBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param pageNum 页码
     * @param pageSize 数量
     * @param reporter 回调 返回对应数据
     */
    public static void getCategoryPageData(int pageNum, int pageSize, int areaId, int areaCategoryId, Callback2<GameV2CenterBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), pageNum);
            param.put(StringDecoder.decode(""), pageSize);
            param.put(StringDecoder.decode(""), areaId);
            param.put(StringDecoder.decode(""), areaCategoryId);
        } catch (Exception e) {
            e.printStackTrace();
            if (reporter != null) {
                reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CenterBean result = gson.fromJson(responseString, GameV2CenterBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param pageNum 页码
     * @param pageSize 数量
     * @param reporter 回调 返回对应数据
     */
    public static void updateWidgetAmt(int pageNum, int pageSize, int areaId, int areaCategoryId, @NonNull String extra, @NonNull Callback2<GameV2CenterBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        // a failure here is reported, but the request still goes on
        try {
            param.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }
        try {
            param.put(StringDecoder.decode(""), pageNum);
            param.put(StringDecoder.decode(""), pageSize);
            param.put(StringDecoder.decode(""), areaId);
            param.put(StringDecoder.decode(""), areaCategoryId);
            // Put without an emptiness check, unlike loadGameDataByTabPosition, so an empty extra
            // is sent as an empty string field; a null one would remove the key instead.
            param.put(StringDecoder.decode(""), extra);
            param.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CenterBean result = gson.fromJson(responseString, GameV2CenterBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * @param gameId 游戏ID
     */
    public static void queryGameInfoByGameId(String gameId, @NonNull Callback2<GameV2Bean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();
        try {
            param.put(StringDecoder.decode(""), gameId);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2Bean gameV2Bean = gson.fromJson(responseString, GameV2Bean.class);
                    callback.onResult(true, gameV2Bean, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * Posts the task id and d, with JSONException ignored so the request goes out with whatever
     * fields were put. AdJsonParser.parseGroup decides the outcome: a non-null AdGroup reports
     * success with it, and null reports failure with a null value. A RequestRetryPolicy is
     * attached. reportTaskCheck builds the same body and parsing but reports body failures instead
     * of ignoring them.
     */
    public static void reportCheck(int taskId, int d, Callback2<AdGroup> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), taskId);
            params.put(StringDecoder.decode(""), d);
        } catch (JSONException ignored) {
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    // Both handlers skip the callback when reporter is null, so this method can be
                    // called just to send the check and discard the result.
                    if (reporter != null) {
                        AdGroup result = AdJsonParser.parseGroup(response);
                        boolean success = result != null;
                        // The literal handed to StringDecoder.decode is picked by the success
                        // flag, so the message follows the parse outcome while the detail stays
                        // empty for any parsed response.
                        reporter.onResult(success, result, StringDecoder.decode(success ? "" : ""), "");
                    }
                })
                .onError(error -> {
                    if (reporter != null) {
                        String msg = error != null ? error.getMessage() : "";
                        reporter.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Sends the open id and lets AdJsonParser.parseDetail turn the reply into an AdDetail; success
     * is whether that parse returned non-null. Both handlers skip the callback when reporter is
     * null, and any JSONException while building the body is ignored so the request is still sent.
     */
    public static void checkUser(String checkOpenId, Callback2<AdDetail> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), checkOpenId);
        } catch (JSONException ignored) {
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (reporter != null) {
                        AdDetail result = AdJsonParser.parseDetail(response);
                        boolean success = result != null;
                        reporter.onResult(success, result, StringDecoder.decode(success ? "" : ""), "");
                    }
                })
                .onError(error -> {
                    if (reporter != null) {
                        String msg = error != null ? error.getMessage() : "";
                        reporter.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends the phone number and returns one string field of the reply. The value is an empty
     * string when the reply is null, lacks the field or holds JSON null, and success is still true
     * in those cases, so callers must test the string as well as the flag. Every failure path
     * passes an empty string as the value rather than null.
     */
    public static void getAuthCode(@NonNull String phone, @NonNull Callback2<String> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), phone);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.onResult(false, "", StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String rst = "";
                    // isNull is true for a missing field and for JSON null alike; checking it
                    // first keeps optString from turning JSON null into the text null on Android.
                    if (response != null && !response.isNull(StringDecoder.decode(""))) {
                        rst = response.optString(StringDecoder.decode(""), "");
                    }

                    reporter.onResult(true, rst, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    reporter.onResult(false, "", StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Posts an empty body and returns one string field, falling back to a decoded default when the
     * field is absent. A null reply reports failure with an empty string. On a network error the
     * message goes only to Logger, after a decoded prefix, and the callback gets false with an
     * empty detail, so the cause is visible only in the log.
     */
    public static void getReductionToken(Callback2<String> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null) {
                        // optString returns the fallback when the field is missing, so success
                        // true can carry the default instead of a server value.
                        String gsAuthToken = response.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        reporter.onResult(true, gsAuthToken, StringDecoder.decode(""), "");
                    } else {
                        reporter.onResult(false, "", StringDecoder.decode(""), "");
                    }
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    String errorMsg = StringDecoder.decode("") + msg;
                    Logger.log(StringDecoder.decode(""), errorMsg);

                    reporter.onResult(false, "", StringDecoder.decode(""), "");
                })
                .build()
                .execute();
    }

    /**
     * Decodes the reply into PickChangeInfo only when it has at least one top-level field;
     * JSONObject.length counts names, so a null reply or {} is reported as failure with a null
     * value and an empty detail, and the decoder never sees an empty object.
     */
    public static void getPickChangeInfo(@NonNull Callback2<PickChangeInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        PickChangeInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(PickChangeInfo.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * @param gameId 游戏id
     */
    public static void getGameDetailsByGameId(Long gameId, String moduleId, @NonNull Callback2<GuildsJoinResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), gameId);
            params.put(StringDecoder.decode(""), moduleId);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), "");
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        GuildsJoinResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildsJoinResult.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * @param gameIds 多个游戏的id
     */
    public static void getGameDetailsByGameIds(List<Long> gameIds, @NonNull Callback2<GuildApplyInfoResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each element is appended by index, so duplicates and order are kept exactly as the
            // caller gave them.
            for (int i = 0; i < gameIds.size(); i++) {
                jsonArray.put(gameIds.get(i));
            }

            params.put(StringDecoder.decode(""), jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), "");
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        GuildApplyInfoResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildApplyInfoResult.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();    }

    /**
     * Empty body; a reply with at least one field is decoded into RankingList and reported as
     * success, while an empty or null reply is failure with a null value and an empty detail.
     */
    public static void selectGamePanelResource(@NonNull Callback2<RankingList> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        RankingList result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(RankingList.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Reads one boolean field of the reply, defaulting to false when it is missing or not usable
     * as a boolean, and reports success true whenever a response arrives, even when the value is
     * only the default. On a network error the value is null rather than false, so callers that
     * unbox it must check the flag first.
     */
    public static void getPendantSwitchResource(@NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    boolean result = false;
                    if (response != null) {
                        result = response.optBoolean(StringDecoder.decode(""), false);
                    }
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }


    /**
     * The result is true only when an integer field equals 2 and a second field reads as true; a
     * missing integer field defaults to 1 and so yields false. For example an integer of 2 with
     * the boolean true gives true, while an integer of 3 gives false whatever the boolean holds.
     * The error path passes false, so the value is never null.
     */
    public static void getGameEntrance(Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    boolean result = false;
                    if (response != null) {
                        result = response.optInt(StringDecoder.decode(""), 1) == 2 ? response.optBoolean(StringDecoder.decode(""), false) : false;
                    }
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, false, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into SignUpPopInfo and reported
     * with success true, and a network error passes a null value with the error message.
     */
    public static void getGameCheckByTask(@NonNull Callback2<SignUpPopInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    SignUpPopInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(SignUpPopInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the id and hands the raw reply JSONObject to the callback without parsing, so all
     * field access and validation are left to the caller. A null id drops the key from the body.
     */
    public static void getGameConfig(Long id, @NonNull Callback2<JSONObject> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), id);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, response, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }


    /**
     * Decodes the reply into GameShareInfo; a null reply still reports success true with a null
     * value, so the flag alone does not promise a result object.
     */
    public static void selectPhone(@NonNull Callback2<GameShareInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null) {
                        String responseString = response.toString();
                        GameShareInfo gameAdResource1 = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GameShareInfo.Companion.serializer(), responseString);
                        callback.onResult(true, gameAdResource1, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is parsed with Gson, GsonExcludeNullFactory registered, into
     * WelfareCenterNotificationBean and reported with success true; errors pass a null value with
     * the message.
     */
    public static void getGameList(@NonNull Callback2<WelfareCenterNotificationBean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String resStr = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    WelfareCenterNotificationBean beanResult = gson.fromJson(resStr, WelfareCenterNotificationBean.class);

                    callback.onResult(true, beanResult, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Same flow as getGameList, with WelfareCenterWidgetBean as the target type.
     */
    public static void getWechat(@NonNull Callback2<WelfareCenterWidgetBean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String resStr = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    WelfareCenterWidgetBean beanResult = gson.fromJson(resStr, WelfareCenterWidgetBean.class);

                    callback.onResult(true, beanResult, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into SpeedPassInfo.
     * submitNotificationStatus and getSettingsData return the same type, so one result handler
     * type fits all three.
     */
    public static void getNotification(@NonNull Callback2<SpeedPassInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String resStr = response.toString();

                    SpeedPassInfo beanResult = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(SpeedPassInfo.Companion.serializer(), resStr);

                    callback.onResult(true, beanResult, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * @param enable sent as 1 or 0
     */
    public static void submitNotificationStatus(boolean enable, @NonNull Callback2<SpeedPassInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            // A ternary turns the boolean into an integer, so the server sees a number, never a
            // JSON boolean.
            params.put(StringDecoder.decode(""), enable ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String resStr = response.toString();

                    SpeedPassInfo beanResult = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(SpeedPassInfo.Companion.serializer(), resStr);

                    callback.onResult(true, beanResult, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into VideoListResponse and
     * reported with success true.
     */
    public static void getRedPacketInfo(@NonNull Callback2<VideoListResponse> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String resStr = response.toString();

                    VideoListResponse beanResult = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(VideoListResponse.Companion.serializer(), resStr);

                    callback.onResult(true, beanResult, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * @param callback 是否成功回调
     */
    public static void thumbUp(VideoItem videoItem, @NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), videoItem.getVideoId());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, false, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onResult(false, false, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Decodes a reply with at least one field into FavoriteList; an empty object or null reply is
     * reported as failure with a null value.
     */
    public static void getFavoriteList(@NonNull Callback2<FavoriteList> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        FavoriteList result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(FavoriteList.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the ids as one JSON array in list order. A null list is caught, reported with the
     * exception text, and no request is made. Any response reports success true and the reply
     * content is not read.
     */
    public static void getFavorite(List<Integer> ids, @NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            for (int i = 0; i < ids.size(); i++) {
                idArray.put(ids.get(i));
            }

            params.put(StringDecoder.decode(""), idArray);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, false, StringDecoder.decode(""), e.getMessage());
            return;
        }


        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, false, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * A null reply is still success with a null Announcement. A non-null reply, even {}, goes to
     * the decoder, which succeeds on an empty object only if every Announcement field has a
     * default.
     */
    public static void getAnnouncement(@NonNull Callback2<Announcement> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = "";
                    if (response != null) {
                        responseString = response.toString();
                        Announcement result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(Announcement.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into AdConfig3 and reported as
     * success, while errors pass a null value with the message.
     */
    public static void getAd(@NonNull Callback2<AdConfig3> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    AdConfig3 result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(AdConfig3.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }


    /**
     * Decodes a non-null reply into WelfareCenterState; a null reply is still success with a null
     * value, the same rule getAnnouncement follows.
     */
    public static void getPopupWindows(@NonNull Callback2<WelfareCenterState> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null) {
                        String responseString = response.toString();
                        WelfareCenterState result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(WelfareCenterState.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }


                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }


    /**
     * Hands the raw reply to AdJsonParser.parseCategory and reports success true whatever it
     * returns, including null, unlike reportCheck, where a null parse means failure.
     */
    public static void getVideoAdInfo(@NonNull Callback2<AdInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    AdInfo adInfo = AdJsonParser.parseCategory(response);
                    callback.onResult(true, adInfo, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into DownloadTasks and reported
     * as success.
     */
    public static void getDownloadTask(@NonNull Callback2<DownloadTasks> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    DownloadTasks result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(DownloadTasks.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into GuildApplyAuditResult and
     * reported as success.
     */
    public static void getTaskList(@NonNull Callback2<GuildApplyAuditResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GuildApplyAuditResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildApplyAuditResult.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Passes only a nested object field of the reply, not the whole object. optJSONObject gives
     * null when that field is missing or is not an object, and success stays true in that case, as
     * it does for a null reply.
     */
    public static void getInnerConfig(@NonNull Callback2<JSONObject> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null) {
                        callback.onResult(true, response.optJSONObject(StringDecoder.decode("")), StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the package list of the device.
     */
    public static void getInstalledList(@NonNull Callback2<InstalledGameList> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            // The activity is read here and again for RequestBuilder below; both calls go to
            // ActivityTracker separately.
            List<String> packages = AppListHelper.INSTANCE.getPackageList(ActivityTracker.getCurrentActivity());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < packages.size(); i++) {
                jsonArray.put(packages.get(i));
            }

            params.put(StringDecoder.decode(""), jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    InstalledGameList result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(InstalledGameList.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends one package name. If building the body throws, the method returns without calling the
     * callback at all. A response is logged and reported as true; an error is logged with its
     * message while the callback gets false with an empty detail.
     */
    public static void getPackageDeduplication(String appPackage, Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), appPackage);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the callback entirely, so a caller waiting on it receives
            // nothing for this case.
            return;
        }


        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String logTag = StringDecoder.decode("");
                    Logger.log(logTag, StringDecoder.decode(""));
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    String logTag = StringDecoder.decode("");
                    Logger.log(logTag, StringDecoder.decode("") + msg);
                    callback.onResult(false, false, StringDecoder.decode(""), "");
                })
                .build()
                .execute();
    }

    /**
     * Sends the new auth value; any response reports true. On an error the message is read but not
     * kept, so the callback gets false with an empty detail.
     */
    public static void upgrade(String newAuth, @NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), newAuth);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }


        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    if (error != null) {
                        error.getMessage();
                    }
                    callback.onResult(false, false, StringDecoder.decode(""), "");
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the raw reply JSONObject goes to the callback unparsed, with success true
     * whenever a response arrives.
     */
    public static void popUpRequest(@NonNull Callback2<JSONObject> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, response, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the level and logs it on both outcomes, with the error text added on failure. Success
     * passes true; failure passes false with an empty detail, so the error text is only in the
     * log. A body failure is reported when callback is set.
     */
    public static void notifyTaskComplete(int level, Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), level);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + level + StringDecoder.decode(""));
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + level + StringDecoder.decode("") + msg);

                    callback.onResult(false, false, StringDecoder.decode(""), "");
                })
                .build()
                .execute();
    }

    /**
     * Sends the amount, mark, currency type, order id and cash type. JSONObject.put rejects NaN
     * and infinite doubles, so a cashNum such as Double.NaN is caught, reported when callback is
     * set, and nothing is sent. Success only means a non-null response; the value is null on every
     * path, so callers read just the flag and message. A RequestRetryPolicy is attached.
     */
    public static void request(String orderId, double cashNum, String currencyType, String cashType, String cashMark, Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), cashNum);
            params.put(StringDecoder.decode(""), cashMark);
            params.put(StringDecoder.decode(""), currencyType);
            params.put(StringDecoder.decode(""), orderId);
            params.put(StringDecoder.decode(""), cashType);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        // The reply body is not inspected; any non-null response counts as
                        // success.
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into BalanceDetail and reported
     * as success, and errors pass null with the message.
     */
    public static void getGoldMoney(@NonNull Callback2<BalanceDetail> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    BalanceDetail result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(BalanceDetail.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into UserClassifyInfo and
     * reported as success.
     */
    public static void getRealNameAuthenticationInfo(@NonNull Callback2<UserClassifyInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    UserClassifyInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(UserClassifyInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends status and value; a body failure returns without calling the callback. Any response
     * reports true, and a network error passes false with the message.
     */
    public static void submitStatus(String value, int status, @NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), status);
            params.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, false, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Runs AdJsonParser.parseRecord on the raw reply; a null AccountInfo turns into success false,
     * and the message literal is chosen by that flag. deleteAliSwitch reports the same type the
     * same way.
     */
    public static void getAccountList(@NonNull Callback2<AccountInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    AccountInfo result = AdJsonParser.parseRecord(response);
                    boolean success = result != null;
                    String msg = StringDecoder.decode(success ? "" : "");
                    callback.onResult(success, result, msg, "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Copies the open id and union id from wxLoginResult, plus icon URL and nickname when user
     * info is present. A null wxLoginResult still sends the request with an empty body, and a
     * JSONException stops filling while the request goes out with the keys already put. Success
     * means a non-null response, and the value is null on every path.
     */
    public static void updateWeChatAccount(WxLoginResult wxLoginResult, Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        if (wxLoginResult != null) {
            try {
                params.put(StringDecoder.decode(""), wxLoginResult.getOpenId());
                params.put(StringDecoder.decode(""), wxLoginResult.getUnionId());
                // Icon URL and nickname both come from the nested user info, so they are left out
                // together when it is missing.
                if (wxLoginResult.getUserInfo() != null) {
                    params.put(StringDecoder.decode(""), wxLoginResult.getUserInfo().getIconUrl());
                    params.put(StringDecoder.decode(""), wxLoginResult.getUserInfo().getNickName());
                }
            } catch (JSONException e) {
                // nothing
            }
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Empty body; any response reports true, and a network error passes false with the message.
     */
    public static void deleteWechat(@NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, false, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * @param close sent as 1 or 0
     */
    public static void deleteAliSwitch(boolean close, String alipay, Callback2<AccountInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), close ? 1 : 0);
            params.put(StringDecoder.decode(""), alipay);
        } catch (JSONException e) {
            // nothing
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        AccountInfo result = AdJsonParser.parseRecord(response);
                        boolean success = result != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Sends the user id from loginResult, or an empty body when loginResult is null. Success means
     * a non-null response; the value is null on every path despite the String callback type.
     */
    public static void getAliUserId(AliLoginResult loginResult, Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        if (loginResult != null) {
            try {
                params.put(StringDecoder.decode(""), loginResult.getAliUserId());
            } catch (JSONException e) {
                //nothing
            }
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends two fixed integers, 1 and 20, and parses the reply with AdJsonParser.parseList; a null
     * list reports failure with the message chosen by the flag. A failure while building the body
     * is reported when callback is set and nothing is sent.
     */
    public static void getGoldDetail(Callback2<AdList> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), 1);
            params.put(StringDecoder.decode(""), 20);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        AdList result = AdJsonParser.parseList(response);
                        boolean success = result != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .build()
                .execute();
    }

    /**
     * Decodes a reply with at least one field into ActivityList; an empty or null reply is failure
     * with a null value and an empty detail.
     */
    public static void queryActivity(@NonNull Callback2<ActivityList> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        ActivityList result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(ActivityList.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sent as a GET request; the whole response is passed on as text when it is valid.
     */
    public static void getGameSharingDetails(Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.GET)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        // optString returns an empty string for a missing field, so
                        // TextUtils.isEmpty catches both a missing and an empty value.
                        boolean success = response != null && response.optInt(StringDecoder.decode(""), -1) > 0
                                && !TextUtils.isEmpty(response.optString(StringDecoder.decode("")));
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, success ? response.toString() : null, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * The two values are not sent with the request.
     */
    public static void updateShareInfo(int pageNum, int pageSize, @NonNull Callback2<PageInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        PageInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(PageInfo.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }

                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }

                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the ad id, finish and event info strings; a null string drops its key, and any
     * exception is ignored, so the request is still sent. Success means a non-null response and
     * the value is null on every path. A RequestRetryPolicy is attached.
     */
    public static void reportAdEvent(String adId, String finish, String eventInfo, Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), adId);
            params.put(StringDecoder.decode(""), finish);
            params.put(StringDecoder.decode(""), eventInfo);
        } catch (Exception e) {
            // nothing
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Sent only once; after a success the stored flag skips further calls.
     */
    public static void reportEvent(String cbInnerId) {
        if (AppPrefsStore.getInstance().isFinished()) {
            return;
        }
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), cbInnerId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    // Setting the flag here makes every later call return at the first check, even
                    // in a later session, as far as AppPrefsStore keeps it.
                    AppPrefsStore.getInstance().setFinished();
                })
                .onError(error -> {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + msg);
                })
                .build()
                .execute();
    }

    /**
     * Posts an empty body and ignores both outcomes; nothing is stored, so each call sends a new
     * request.
     */
    public static void reportInstall() {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                })
                .onError(error -> {
                })
                .build()
                .execute();
    }

    /**
     * Same body and AdGroup parsing as reportCheck, but a failure while building the body is
     * printed and reported when reporter is set, and no request is made.
     */
    public static void reportTaskCheck(int taskId, int d, Callback2<AdGroup> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), taskId);
            params.put(StringDecoder.decode(""), d);
        } catch (Exception e) {
            e.printStackTrace();
            if (reporter != null) {
                reporter.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (reporter != null) {
                        AdGroup result = AdJsonParser.parseGroup(response);
                        boolean success = result != null;
                        reporter.onResult(success, result, StringDecoder.decode(success ? "" : ""), "");
                    }
                })
                .onError(error -> {
                    if (reporter != null) {
                        String msg = error != null ? error.getMessage() : "";
                        reporter.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Reads one long field, defaulting to 0 when absent; the error path also passes 0L, so a zero
     * value means nothing unless the success flag is checked.
     */
    public static void queryLongValue(@NonNull Callback2<Long> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    long result = response != null ? response.optLong(StringDecoder.decode(""), 0L) : 0L;
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, 0L, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the id and returns one string field; success requires a non-empty value. A missing
     * field gives success false with an empty string, while a network error gives null, so the
     * value differs by the kind of failure. A RequestRetryPolicy is attached.
     */
    public static void queryStringById(long id, Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), id);
        } catch (JSONException e) {
            // nothing
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        String value;
                        if (response != null) {
                            value = response.optString(StringDecoder.decode(""), "");
                        } else {
                            value = "";
                        }
                        // The flag follows the string alone, so a reply that has the field but
                        // holds an empty string counts as failure.
                        boolean success = !TextUtils.isEmpty(value);
                        callback.onResult(success, value, StringDecoder.decode(success ? "" : ""), "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Same request shape and Gson parsing into GameV2SearchInfoBean as loadSearchPageData, with no
     * body to build and no early failure path.
     */
    public static void loadSearchInfo(@NonNull Callback2<GameV2SearchInfoBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2SearchInfoBean result = gson.fromJson(responseString, GameV2SearchInfoBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * Sent as a GET request; only reports whether a response came back.
     */
    public static void sendGetRequest(Callback2<String> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.GET)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (callback != null) {
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .onError(error -> {
                    if (callback != null) {
                        String msg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), msg);
                    }
                })
                .retryPolicy(new RequestRetryPolicy(
                        10000,
                        1,
                        1.0F
                ))// 请求超时时间
                .build()
                .execute();
    }

    /**
     * Logs the value before building the body, so the log shows each attempt even when put fails
     * and nothing is sent. Both outcomes are logged with the value, and there is no callback.
     */
    public static void reportWithLog(String value) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode("") + value);

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + value))
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode("") + msg
                            + StringDecoder.decode("") + value);
                })
                .build()
                .execute();
    }

    /**
     * Reads one boolean field with false as default. A null reply is failure with false instead of
     * success, unlike getPendantSwitchResource, and a network error also passes false.
     */
    public static void getSwitchState(@NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null) {
                        callback.onResult(true, response.optBoolean(StringDecoder.decode(""), false), StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, false, StringDecoder.decode(""), "");
                    }
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Decodes a reply with at least one field into GuildsConfig; an empty or null reply is failure
     * with a null value.
     */
    public static void getResourceConfig(@NonNull Callback2<GuildsConfig> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        GuildsConfig result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildsConfig.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Decodes a reply with at least one field into GameSearchInfo; an empty or null reply is
     * failure with a null value.
     */
    public static void getEntryConfig(@NonNull Callback2<GameSearchInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        GameSearchInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GameSearchInfo.Companion.serializer(), responseString);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into GuildsAllowCreateResult and
     * reported as success.
     */
    public static void getTabConfig(@NonNull Callback2<GuildsAllowCreateResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GuildsAllowCreateResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildsAllowCreateResult.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into MineGuildsInfo and reported
     * as success.
     */
    public static void getProfileData(@NonNull Callback2<MineGuildsInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    MineGuildsInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(MineGuildsInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into WelfareCenterInfo and
     * reported as success.
     */
    public static void getDailyData(@NonNull Callback2<WelfareCenterInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    WelfareCenterInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(WelfareCenterInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded with kotlinx serialization into GuildsRecommendResult and
     * reported as success.
     */
    public static void getRankData(@NonNull Callback2<GuildsRecommendResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GuildsRecommendResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildsRecommendResult.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is decoded into SpeedPassInfo like getNotification, and the callback
     * is used without a null check.
     */
    public static void getSettingsData(Callback2<SpeedPassInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    SpeedPassInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(SpeedPassInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends one fixed integer value of 1 and decodes the reply into CplGameGuideInfo; a body
     * failure is reported with its message and nothing is sent.
     */
    public static void getFirstPageData(@NonNull Callback2<CplGameGuideInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    CplGameGuideInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(CplGameGuideInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * The two values are not sent with the request.
     */
    public static void getPagedData(int pageNum, int pageSize, @NonNull Callback2<PageResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    PageResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(PageResult.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the code, which is dropped when null, and decodes the reply into GuildSearchResult; a
     * body failure is reported and nothing is sent.
     */
    public static void queryByCode(String code, @NonNull Callback2<GuildSearchResult> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), code);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GuildSearchResult result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(GuildSearchResult.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the keyword with page number and size and decodes the reply with kotlinx serialization
     * into BannerPageResponse, unlike loadBannerData, which uses Gson for the same type.
     */
    public static void searchContent(int pageNum, int pageSize, String name, @NonNull Callback2<BannerPageResponse> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), name);
            params.put(StringDecoder.decode(""), pageNum);
            params.put(StringDecoder.decode(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    BannerPageResponse result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(BannerPageResponse.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Same body as searchContent, a keyword with page number and size, but the reply is decoded
     * into PageInfo.
     */
    public static void searchByKeyword(int pageNum, int pageSize, String name, @NonNull Callback2<PageInfo> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), name);
            params.put(StringDecoder.decode(""), pageNum);
            params.put(StringDecoder.decode(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    PageInfo result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(PageInfo.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is parsed with Gson into GameV2CategoryResBean, the type
     * getCategoryData also returns from its fixed-value body.
     */
    public static void getCategoryList(Callback2<GameV2CategoryResBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameV2CategoryResBean result = gson.fromJson(responseString, GameV2CategoryResBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * Empty body; the reply is parsed with Gson into GameWidgetResBean and reported as success.
     */
    public static void getGameWidgetData(Callback2<GameWidgetResBean> reporter) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject param = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(param)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                    GameWidgetResBean result = gson.fromJson(responseString, GameWidgetResBean.class);
                    reporter.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String message = error != null ? error.getMessage() : "";
                    reporter.onResult(false, null, StringDecoder.decode(""), message);
                })
                .build()
                .execute();
    }

    /**
     * A reply with at least one field is parsed with Gson into LastGameDetail. An empty or null
     * reply is still success with a null value, so a null result does not mean the request failed.
     */
    public static void getLastGameDetail(String gameId, @NonNull Callback2<LastGameDetail> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            // Only a non-empty id is sent, so null or "" yields an empty body instead of an empty
            // field.
            if (!StringUtils.isEmpty(gameId)) {
                params.put(StringDecoder.decode(""), gameId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    if (response != null && response.length() > 0) {
                        String responseString = response.toString();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create();
                        LastGameDetail result = gson.fromJson(responseString, LastGameDetail.class);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Reads one double field with 0.0 as default. Unlike queryLongValue, the error path passes
     * null, so unboxing has to wait for the success flag.
     */
    public static void queryDoubleValue(@NonNull Callback2<Double> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    double result = response != null ? response.optDouble(StringDecoder.decode(""), 0.0) : 0.0;
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }

    /**
     * Sends the classify id and the previous card id; a null preCardId drops that key. A body
     * failure is reported with its message without printing a stack trace. The reply is decoded
     * into HotRecommendArea.
     */
    public static void requestHotRecommendArea(long classifyId, String preCardId, @NonNull Callback2<HotRecommendArea> callback) {
        String url = UrlBuilder.buildUrl(AdConfigKeys.selectPrefix(), baseUrl, StringDecoder.decode(""));

        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), classifyId);
            params.put(StringDecoder.decode(""), preCardId);
        } catch (Exception e) {
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        RequestBuilder.create(ActivityTracker.getCurrentActivity())
                .url(url)
                .method(Request.Method.POST)
                .jsonBody(params)
                .onSuccess(response -> {
                    String responseString = response.toString();
                    HotRecommendArea result = KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(HotRecommendArea.Companion.serializer(), responseString);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .onError(error -> {
                    String msg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), msg);
                })
                .build()
                .execute();
    }
}
