/*
 * Client for the ad service. Each public method either builds a URL from the base address, packs
 * its arguments into a JSON body and sends it as a POST through RequestBuilder, or delegates to
 * requestReward with a fixed mode number. When a request completes, one of a pair of private
 * handlers takes over. Reports without a callback only write to KeyValueStore or do nothing. The
 * rest parse the reply into a model and call Callback2.onResult with a success flag, data, a code
 * and a message. Several uploads also attach environment warnings and time the round trip through
 * ConversionTracker. The object keeps no state between calls.
 */
package com.talratra.guang.adsource.mediatomsource

import android.os.SystemClock
import com.android.volley.Request
import com.android.volley.VolleyError
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.GameConfig.SourceConfig
import com.talratra.guang.base.net.YGServerError
import org.json.JSONArray
import org.json.JSONObject

/**
 * 广告服务接口请求
 */
object GameAdApi {

    /**
     * Has no callback, so the only trace of the outcome is the KeyValueStore line written by
     * onReportMessageSuccess or onReportMessageError.
     */
    fun reportMessage(message: String) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), message)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { onReportMessageSuccess(it) }
            .onError { onReportMessageError(it) }
            .build()
            .send()
    }

    /**
     * Looks up the show rule for one ad source string, which is the only field in the body.
     */
    fun fetchShowRule(adSource: String, callback: Callback2<ShowRule>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), adSource)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onShowRuleResponse(callback, response) }
            .onError { onShowRuleError(callback, it) }
            .build()
            .send()
    }

    fun reportLog(message: String) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        // The put is wrapped so that a failure while building the body ends the method before
        // anything is logged or sent; only the stack trace is printed.
        try {
            json.put(StringDecoder.decode(""), message)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // The message is logged locally before the request goes out, so the local log keeps it
        // even when the upload fails.
        KeyValueStore.logMessage("${StringDecoder.decode("")}$message")
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> logResponse(response) }
            .onError { error -> logError(error) }
            .build()
            .send()
    }

    /**
     * Sends a key and a Long under two fields; the outcome is only logged.
     */
    fun reportKeyValue(key: String, value: Long) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), key)
        json.put(StringDecoder.decode(""), value)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onReportKeyValueSuccess(response) }
            .onError { error -> onReportKeyValueError(error) }
            .build()
            .send()
    }

    /**
     * Same shape as reportKeyValue but with a Double value; a NaN or infinite value makes
     * JSONObject.put throw JSONException before any request is sent.
     */
    fun reportDouble(key: String, value: Double) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), key)
        json.put(StringDecoder.decode(""), value)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onReportDoubleSuccess(response) }
            .onError { error -> onReportDoubleError(error) }
            .build()
            .send()
    }

    /**
     * Posts six scalar fields plus the environment warnings and lets handleTimedResponse deal with
     * the reply; adSource is passed only to that handler, where it goes into the log line.
     */
    fun uploadTimedReport(
        adSource: String,
        timestamp: Long,
        valueInt: String,
        valueLong: Long,
        limitRequest: Float,
        browseTimes: Int,
        limitTimes: Int,
        callback: Callback2<ConfigBundle>
    ) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), timestamp)
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        json.put(StringDecoder.decode(""), limitRequest)
        json.put(StringDecoder.decode(""), browseTimes)
        json.put(StringDecoder.decode(""), limitTimes)
        val application = ActivityTracker.getApplication()
        // The warnings are copied one by one into a JSONArray so the body carries them as a JSON
        // list; an empty result still sends an empty array.
        val errors = EnvironmentChecker.collectWarnings(application)
        val errorArray = JSONArray()
        for (error in errors) errorArray.put(error)
        json.put(StringDecoder.decode(""), errorArray)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> handleTimedResponse(valueInt, adSource, callback, response) }
            .onError { failWithNull(callback, it) }
            .build()
            .send()
    }

    /**
     * Like uploadReportNoTiming, but also attaches environment warnings and records how long the
     * round trip took, on success and on failure alike.
     */
    fun uploadReportWithTiming(
        adSource: String,
        valueInt: String,
        valueLong: Float,
        limitRequest: Int,
        browseTimes: Int,
        limitTimes: Double,
        lon: Double,
        callback: Callback2<ConfigBundle>
    ) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        // The device id is read through GameBusinessSdk.application, while the request itself is
        // created from ActivityTracker's application.
        json.put(StringDecoder.decode(""), DeviceIdProvider.getDeviceId(GameBusinessSdk.application))
        json.put(StringDecoder.decode(""), adSource)
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        json.put(StringDecoder.decode(""), limitRequest)
        json.put(StringDecoder.decode(""), browseTimes)
        json.put(StringDecoder.decode(""), limitTimes)
        json.put(StringDecoder.decode(""), lon)
        val application = ActivityTracker.getApplication()
        val errors = EnvironmentChecker.collectWarnings(application)
        val errorArray = JSONArray()
        for (error in errors) errorArray.put(error)
        json.put(StringDecoder.decode(""), errorArray)
        // Taken after the body is built, so the measured cost covers sending and the server reply
        // but not JSON assembly; elapsedRealtime is monotonic, so changes to the wall clock do not
        // skew it.
        val startTime = SystemClock.elapsedRealtime()
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onTimedUploadResponse(valueInt, startTime, adSource, callback, response) }
            .onError { error -> onTimedUploadError(startTime, callback, error) }
            .build()
            .send()
    }

    /**
     * Same body as uploadReportWithTiming minus the environment warnings, and no timing event is
     * sent; the reply goes through handleSignedResponseWithName, which logs it.
     */
    fun uploadReportNoTiming(
        adSource: String,
        valueInt: String,
        valueLong: Float,
        limitRequest: Int,
        browseTimes: Int,
        limitTimes: Double,
        lon: Double,
        callback: Callback2<ConfigBundle>
    ) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), DeviceIdProvider.getDeviceId(GameBusinessSdk.application))
        json.put(StringDecoder.decode(""), adSource)
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        json.put(StringDecoder.decode(""), limitRequest)
        json.put(StringDecoder.decode(""), browseTimes)
        json.put(StringDecoder.decode(""), limitTimes)
        json.put(StringDecoder.decode(""), lon)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> handleSignedResponseWithName(valueInt, adSource, callback, response) }
            .onError { failUploadNoTiming(callback, it) }
            .build()
            .send()
    }

    /**
     * Smallest of the upload variants: the device id plus five arguments. Its reply handler
     * neither logs the body nor uses adSource.
     */
    fun uploadReport(
        adSource: String,
        valueInt: String,
        valueLong: Float,
        limitRequest: Int,
        browseTimes: Int,
        callback: Callback2<ConfigBundle>
    ) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), DeviceIdProvider.getDeviceId(GameBusinessSdk.application))
        json.put(StringDecoder.decode(""), adSource)
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        json.put(StringDecoder.decode(""), limitRequest)
        json.put(StringDecoder.decode(""), browseTimes)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> handleSignedResponse(valueInt, callback, response) }
            .onError { failWithError(callback, it) }
            .build()
            .send()
    }

    /**
     * Sends the coordinates and the attach flag together with the environment warnings and expects
     * a SourceConfig back. Its error handler is the only one here that passes a server-supplied
     * error code on to the caller.
     */
    fun submitLocation(
        adSource: String,
        lon: Double,
        lat: Double,
        attach: Boolean,
        callback: Callback2<SourceConfig>
    ) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), adSource)
        json.put(StringDecoder.decode(""), lon)
        json.put(StringDecoder.decode(""), lat)
        json.put(StringDecoder.decode(""), attach)
        val application = ActivityTracker.getApplication()
        val errors = EnvironmentChecker.collectWarnings(application)
        val errorArray = JSONArray()
        for (error in errors) errorArray.put(error)
        json.put(StringDecoder.decode(""), errorArray)
        // Start of the timing window that trackLoadResult and trackLoadError turn into a cost in
        // milliseconds.
        val startTime = SystemClock.elapsedRealtime()
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> trackLoadResult(startTime, callback, response) }
            .onError { error -> trackLoadError(startTime, callback, error) }
            .build()
            .send()
    }

    /**
     * Sends an empty JSON body; two fields of the reply are read into a StatusInfo.
     */
    fun fetchStatus(responseListener: Callback2<StatusInfo>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> parseStatusResponse(responseListener, response) }
            .onError { failWithErrorMessage(responseListener, it) }
            .build()
            .send()
    }

    /**
     * Each string becomes one element of a JSON array, in list order, and an empty list sends an
     * empty array. True only means the request completed, since replyTrue ignores the body.
     */
    fun submitList(booleanList: List<String>, total: Boolean, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        val array = JSONArray()
        for (id in booleanList) array.put(id)
        json.put(StringDecoder.decode(""), array)
        json.put(StringDecoder.decode(""), total)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> replyTrue(callback, response) }
            .onError { failure -> replyFalseOnError(callback, failure) }
            .build()
            .send()
    }

    /**
     * The ints are copied into a JSON array in order. The callback gets true on any completed
     * response and false with the error message otherwise.
     */
    fun submitIntList(name: List<Int>, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        val array = JSONArray()
        for (item in name) array.put(item)
        json.put(StringDecoder.decode(""), array)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onSubmitIntListResponse(callback, response) }
            .onError { onSubmitIntListError(callback, it) }
            .build()
            .send()
    }

    /**
     * The six AdInfo fields go flat at the top level of the body, followed by the two string
     * arguments. reportEventDetail, submitEventWithExtra and reportAdInfo use the same six-field
     * block, while requestReward nests it in a sub-object.
     */
    fun reportAdEvent(valueInt: String, adSource: AdInfo, valueLong: String, callback: Callback2<AdEventResult>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), adSource.getId())
        json.put(StringDecoder.decode(""), adSource.getSource())
        json.put(StringDecoder.decode(""), adSource.getPosition())
        json.put(StringDecoder.decode(""), adSource.getName())
        json.put(StringDecoder.decode(""), adSource.getVersion())
        json.put(StringDecoder.decode(""), adSource.getDetail())
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onAdEventResponse(callback, response) }
            .onError { failure -> onAdEventError(callback, failure) }
            .build()
            .send()
    }

    /**
     * Like reportAdEvent but without the second string and without a callback; the outcome is only
     * logged.
     */
    fun reportEventDetail(valueInt: String, adSource: AdInfo) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), adSource.getId())
        json.put(StringDecoder.decode(""), adSource.getSource())
        json.put(StringDecoder.decode(""), adSource.getPosition())
        json.put(StringDecoder.decode(""), adSource.getName())
        json.put(StringDecoder.decode(""), adSource.getVersion())
        json.put(StringDecoder.decode(""), adSource.getDetail())
        json.put(StringDecoder.decode(""), valueInt)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onReportEventDetailSuccess(response) }
            .onError { error -> onReportEventDetailError(error) }
            .build()
            .send()
    }

    /**
     * One Long field; the reply is reduced to true on completion and false on error.
     */
    fun submitLongFlag(name: Long, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), name)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onSubmitLongResponse(callback, response) }
            .onError { onSubmitLongError(callback, it) }
            .build()
            .send()
    }

    /**
     * Same body as reportAdEvent, but the reply is reduced to a Boolean instead of being parsed
     * into an AdEventResult.
     */
    fun submitEventWithExtra(valueInt: String, adSource: AdInfo, valueLong: String, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), adSource.getId())
        json.put(StringDecoder.decode(""), adSource.getSource())
        json.put(StringDecoder.decode(""), adSource.getPosition())
        json.put(StringDecoder.decode(""), adSource.getName())
        json.put(StringDecoder.decode(""), adSource.getVersion())
        json.put(StringDecoder.decode(""), adSource.getDetail())
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onEventWithExtraResponse(callback, response) }
            .onError { error -> onEventWithExtraError(callback, error) }
            .build()
            .send()
    }

    /**
     * Two Long fields; the outcome is only logged.
     */
    fun reportDuration(valueInt: Long, valueLong: Long) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), valueInt)
        json.put(StringDecoder.decode(""), valueLong)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onReportDurationSuccess(response) }
            .onError { error -> onReportDurationError(error) }
            .build()
            .send()
    }

    /**
     * One Int field; completion yields true and an error yields false with the error message.
     */
    fun submitInt(valueInt: Int, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), valueInt)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onSubmitIntResponse(callback, response) }
            .onError { onSubmitIntError(callback, it) }
            .build()
            .send()
    }

    /**
     * Both handlers discard their argument, so neither success nor failure leaves any trace.
     */
    fun reportInt(basePrice: Int) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), basePrice)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> ignoreResponse(response) }
            .onError { error -> ignoreError(error) }
            .build()
            .send()
    }

    /**
     * Posts only the six AdInfo fields. A failure is logged as a warning that includes the ad's
     * name, and success writes a plain message.
     */
    fun reportAdInfo(adInfo: AdInfo) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), adInfo.getId())
        json.put(StringDecoder.decode(""), adInfo.getSource())
        json.put(StringDecoder.decode(""), adInfo.getPosition())
        json.put(StringDecoder.decode(""), adInfo.getName())
        json.put(StringDecoder.decode(""), adInfo.getVersion())
        json.put(StringDecoder.decode(""), adInfo.getDetail())
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onReportAdInfoSuccess(response) }
            .onError { error -> onReportAdInfoError(adInfo, error) }
            .build()
            .send()
    }

    /**
     * The flag is not read from the reply: any completed request yields true and any error yields
     * false. fetchBooleanFlag, by contrast, parses a field.
     */
    fun fetchFlag(callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> replyTrueForBoolean(callback, response) }
            .onError { failFalse(callback, it) }
            .build()
            .send()
    }

    /**
     * Empty body; the reply is turned into a ScreenCheckConfig and passed on with success true,
     * without a null check on the parsed value.
     */
    fun fetchBasicInfo(callback: Callback2<ScreenCheckConfig>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> onBasicInfoResponse(callback, response) }
            .onError { onBasicInfoError(callback, it) }
            .build()
            .send()
    }

    /**
     * The app version string is the only body field; the reply becomes a RecommendResponse, and
     * the data is null on error.
     */
    fun fetchVersionInfo(appVersion: String, callback: Callback2<RecommendResponse>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), appVersion)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onVersionInfoResponse(callback, response) }
            .onError { onVersionInfoError(callback, it) }
            .build()
            .send()
    }

    /**
     * Empty body; the reply becomes a QuotaResponse, and the data is null on error.
     */
    fun fetchSummary(callback: Callback2<QuotaResponse>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> onSummaryResponse(callback, response) }
            .onError { onSummaryError(callback, it) }
            .build()
            .send()
    }

    /**
     * Mode 2 of requestReward; all three values and the caller's callback pass straight through.
     */
    fun requestRewardAt2(lng: String, bp: AdInfo, lon: Long, callback: Callback2<RewardInfo2>) {
        requestReward(lng, bp, lon, 2, callback)
    }

    /**
     * Unlike most fetches here, a reply that RedBagStatus.fromJson cannot turn into a status is
     * reported as a failure.
     */
    fun fetchRedBagStatus(callback: Callback2<RedBagStatus>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> onRedBagStatusResponse(callback, response) }
            .onError { onRedBagStatusError(callback, it) }
            .build()
            .send()
    }

    /**
     * Mode 4 sends no time field because adTime is null. The callback is wrapped in
     * ForwardingCallback so the result is logged before the caller sees it.
     */
    fun requestRewardAt4(key: String, adInfo: AdInfo, callback: Callback2<RewardInfo2>) {
        requestReward(key, adInfo, null, 4, ForwardingCallback(adInfo, callback))
    }

    /**
     * On error the callback gets an empty ProductList rather than null, so data is non-null on
     * both paths.
     */
    fun fetchProductList(req: String, callback: Callback2<ProductList>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), req)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onProductListResponse(callback, response) }
            .onError { onProductListError(callback, it) }
            .build()
            .send()
    }

    /**
     * One string field; the reply becomes a WithdrawInfo, and the data is null on error.
     */
    fun fetchKeyInfo(req: String, callback: Callback2<WithdrawInfo>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), req)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onKeyInfoResponse(callback, response) }
            .onError { onKeyInfoError(callback, it) }
            .build()
            .send()
    }

    /**
     * Callers always receive a Pair. Fields missing from the reply default to 0.0 and 0, and an
     * error yields Pair(0.0, 0) with success false.
     */
    fun fetchPair(callback: Callback2<Pair<Double, Int>>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> parsePairDoubleInt(callback, response) }
            .onError { failPairDefault(callback, it) }
            .build()
            .send()
    }

    /**
     * Handles the result the same way as fetchShowRule, but the lookup is keyed by an arbitrary
     * string.
     */
    fun fetchShowRuleByKey(req: String, callback: Callback2<ShowRule>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), req)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onShowRuleByKeyResponse(callback, response) }
            .onError { onShowRuleByKeyError(callback, it) }
            .build()
            .send()
    }

    /**
     * Sends an empty body built as a local JSONObject; the reply becomes a VipAdCardList.
     */
    fun fetchVipAdCardList(callback: Callback2<VipAdCardList>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onVipAdCardListResponse(callback, response) }
            .onError { onVipAdCardListError(callback, it) }
            .build()
            .send()
    }

    /**
     * Always yields a Pair. Missing fields default to 0 and false, and an error yields Pair(0,
     * false) with success false.
     */
    fun fetchIntBoolPair(callback: Callback2<Pair<Int, Boolean>>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> parsePairIntBool(callback, response) }
            .onError { failPairIntBool(callback, it) }
            .build()
            .send()
    }

    /**
     * Unlike fetchFlag, the Boolean is read from the reply, defaulting to false when the field or
     * the whole reply is missing.
     */
    fun fetchBooleanFlag(callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> parseBooleanResponse(callback, response) }
            .onError { onBooleanFlagError(callback, it) }
            .build()
            .send()
    }

    /**
     * Sends the string, the price and the count; a NaN or infinite price makes JSONObject.put
     * throw before any request is sent.
     */
    fun fetchRewardInfo(req: String, price: Double, count: Int, callback: Callback2<RewardInfo>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), req)
        json.put(StringDecoder.decode(""), price)
        json.put(StringDecoder.decode(""), count)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onRewardInfoResponse(callback, response) }
            .onError { onRewardInfoError(callback, it) }
            .build()
            .send()
    }

    /**
     * Two Int fields; the reply becomes a CountInfo, and the data is null on error.
     */
    fun fetchCountInfo(first: Int, second: Int, callback: Callback2<CountInfo>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), first)
        json.put(StringDecoder.decode(""), second)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onCountInfoResponse(callback, response) }
            .onError { onCountInfoError(callback, it) }
            .build()
            .send()
    }

    /**
     * A string plus a Double time; the reply becomes an AdConfig4, and a NaN or infinite time
     * throws while the body is being built.
     */
    fun fetchAdConfig(req: String, adTime: Double, callback: Callback2<AdConfig4>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), req)
        json.put(StringDecoder.decode(""), adTime)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onAdConfigResponse(callback, response) }
            .onError { onAdConfigError(callback, it) }
            .build()
            .send()
    }

    /**
     * The reply is read as a Long that defaults to 0 when the field is absent. A null reply still
     * reports success true but with null data, so callers must handle null on both paths.
     */
    fun fetchLongValue(req: Long, callback: Callback2<Long>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), req)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> parseLongResponse(callback, response) }
            .onError { onLongValueError(callback, it) }
            .build()
            .send()
    }

    /**
     * Mode 3. The AdInfo may be null, in which case requestReward leaves out the nested ad object.
     */
    fun requestRewardAt3(req: String, lon: AdInfo? = null, req2: Long, callback: Callback2<RewardInfo2>) {
        requestReward(req, lon, req2, 3, callback)
    }

    /**
     * Mode 1 with an optional AdInfo; the time is always sent.
     */
    fun requestRewardAt1(key: String, adInfo: AdInfo? = null, time: Long, callback: Callback2<RewardInfo2>) {
        requestReward(key, adInfo, time, 1, callback)
    }

    /**
     * Mode 6 passes a null key, so the body holds only the nested ad object, the time and the
     * mode.
     */
    fun fetchAdInfo(lon: AdInfo, adTime: Long, callback: Callback2<RewardInfo2>) {
        requestReward(null, lon, adTime, 6, callback)
    }

    /**
     * Shared by every requestRewardAt variant, fetchAdInfo and reportWithTime; req is the mode
     * number each wrapper fixes (1, 2, 3, 4, 6 or 7). Only non-null arguments become fields. For
     * example, requestRewardAt4 sends the key, the ad object and mode 4, but no time.
     */
    fun requestReward(key: String? = null, lon: AdInfo?, adTime: Long? = null, req: Int, callback: Callback2<RewardInfo2>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        // Here the six AdInfo fields go into a nested object, unlike the flat layout used by
        // reportAdEvent and reportAdInfo.
        if (lon != null) {
            val adSourceJson = JSONObject()
            adSourceJson.put(StringDecoder.decode(""), lon.getId())
            adSourceJson.put(StringDecoder.decode(""), lon.getSource())
            adSourceJson.put(StringDecoder.decode(""), lon.getPosition())
            adSourceJson.put(StringDecoder.decode(""), lon.getName())
            adSourceJson.put(StringDecoder.decode(""), lon.getVersion())
            adSourceJson.put(StringDecoder.decode(""), lon.getDetail())
            json.put(StringDecoder.decode(""), adSourceJson)
        }
        if (key != null) json.put(StringDecoder.decode(""), key)
        if (adTime != null) json.put(StringDecoder.decode(""), adTime)
        // The mode is the only field sent on every call.
        json.put(StringDecoder.decode(""), req)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onRewardResponse(callback, response) }
            .onError { onRewardError(callback, it) }
            .build()
            .send()
    }

    /**
     * Mode 7 used as a report. LoggingCallback only logs, so there is no caller callback and the
     * result stays in the local log.
     */
    fun reportWithTime(valueLong: String, lon: AdInfo, adTime: Long) {
        requestReward(valueLong, lon, adTime, 7, LoggingCallback(lon))
    }

    /**
     * Two Int fields; the reply is reduced to true on completion and false on error.
     */
    fun submitIntPair(first: Int, second: Int, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        val json = JSONObject()
        json.put(StringDecoder.decode(""), first)
        json.put(StringDecoder.decode(""), second)
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(json)
            .onSuccess { response -> onSubmitIntPairResponse(callback, response) }
            .onError { onSubmitIntPairError(callback, it) }
            .build()
            .send()
    }

    /**
     * Empty body; ItemListParser builds the list, and an error yields an empty list instead of
     * null.
     */
    fun fetchItemList(callback: Callback2<List<ListItem>>) {
        val url = UrlBuilder.build(getBaseUrl(), StringDecoder.decode(""), StringDecoder.decode(""))
        RequestBuilder.create(ActivityTracker.getApplication())
            .url(url)
            .method(Request.Method.POST)
            .body(JSONObject())
            .onSuccess { response -> onItemListResponse(callback, response) }
            .onError { onItemListError(callback, it) }
            .build()
            .send()
    }

    // 按运行环境选择服务地址
    private fun getBaseUrl(): String =
        if (ActivityTracker.isDebugMode()) StringDecoder.decode("") else StringDecoder.decode("")

    /**
     * Writes a fixed line; the reply body is not inspected.
     */
    private fun onReportMessageSuccess(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * A null error or a null message adds an empty string, so the log line never ends in the text
     * null.
     */
    private fun onReportMessageError(error: VolleyError?) {
        KeyValueStore.logMessage(StringDecoder.decode("") + (error?.message ?: ""))
    }

    /**
     * Success is true for any completed response, and whatever ShowRule.parse returns is passed as
     * data without a null check.
     */
    private fun onShowRuleResponse(callback: Callback2<ShowRule>, response: JSONObject?) {
        callback.onResult(true, ShowRule.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * When error is null the message is empty; otherwise it is error.message, which may itself be
     * null. The same rule holds in every handler that uses this if-else form.
     */
    private fun onShowRuleError(callback: Callback2<ShowRule>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Writes a fixed line when a reportLog upload succeeds; the reply is ignored.
     */
    private fun logResponse(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * Because this concatenates the nullable message directly, a VolleyError with no message
     * appends the text null, while a null error appends nothing.
     */
    private fun logError(error: VolleyError?) {
        val message = if (error != null) error.message else ""
        KeyValueStore.logMessage(StringDecoder.decode("") + message)
    }

    /**
     * Fixed success line for reportKeyValue; the body is not read.
     */
    private fun onReportKeyValueSuccess(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * Appends the error text, or nothing when it is absent.
     */
    private fun onReportKeyValueError(error: VolleyError?) {
        KeyValueStore.logMessage(StringDecoder.decode("") + (error?.message ?: ""))
    }

    /**
     * Fixed success line for reportDouble; the body is not read.
     */
    private fun onReportDoubleSuccess(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * Appends the error text, or nothing when it is absent.
     */
    private fun onReportDoubleError(error: VolleyError?) {
        KeyValueStore.logMessage(StringDecoder.decode("") + (error?.message ?: ""))
    }

    /**
     * Stamps valueInt onto the parsed bundle before the null check, so a label is set only when
     * parsing produced a bundle. For example, a reply that ConfigBundle.parse turns into null
     * skips the log and reports success false with an empty message.
     */
    private fun handleTimedResponse(valueInt: String, adSource: String, callback: Callback2<ConfigBundle>, response: JSONObject?) {
        val bundle = ConfigBundle.parse(response)
        bundle?.label = valueInt
        if (bundle != null) {
            // The log step is wrapped so that an exception while turning the reply into text or
            // writing the warning cannot stop the callback below.
            try {
                val body = response?.toString() ?: StringDecoder.decode("")
                KeyValueStore.logWarning(StringDecoder.decode("") + adSource + "" + valueInt + "" + body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, bundle, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Always reports an empty message, so the callback never sees the VolleyError text.
     */
    private fun failWithNull(callback: Callback2<ConfigBundle>, error: VolleyError?) {
        error?.message
        callback.onResult(false, null, StringDecoder.decode(""), "")
    }

    /**
     * Same parse, label, log and callback sequence as handleTimedResponse, preceded by a timing
     * event that is sent whether or not parsing succeeded.
     */
    private fun onTimedUploadResponse(
        valueInt: String,
        startTime: Long,
        adSource: String,
        callback: Callback2<ConfigBundle>,
        response: JSONObject?
    ) {
        val bundle = ConfigBundle.parse(response)
        bundle?.label = valueInt
        // Milliseconds since the request was built; for example, a start of 10000 and a reply at
        // 10350 give a cost of 350.
        val cost = SystemClock.elapsedRealtime() - startTime
        ConversionTracker.trackEvent(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        if (bundle != null) {
            try {
                val body = response?.toString() ?: StringDecoder.decode("")
                KeyValueStore.logWarning(StringDecoder.decode("") + adSource + "" + valueInt + "" + body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, bundle, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * The timing event is sent before the failure callback, so it is recorded even if the callback
     * throws.
     */
    private fun onTimedUploadError(startTime: Long, callback: Callback2<ConfigBundle>, error: VolleyError?) {
        val cost = SystemClock.elapsedRealtime() - startTime
        ConversionTracker.trackEvent(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Same flow as handleTimedResponse, used by uploadReportNoTiming.
     */
    private fun handleSignedResponseWithName(valueInt: String, adSource: String, callback: Callback2<ConfigBundle>, response: JSONObject?) {
        val bundle = ConfigBundle.parse(response)
        bundle?.label = valueInt
        if (bundle != null) {
            try {
                val body = response?.toString() ?: StringDecoder.decode("")
                KeyValueStore.logWarning(StringDecoder.decode("") + adSource + "" + valueInt + "" + body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, bundle, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Failure with null data; the message follows the same null rule as onShowRuleError.
     */
    private fun failUploadNoTiming(callback: Callback2<ConfigBundle>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Like handleSignedResponseWithName but without the log step, so adSource is not needed.
     */
    private fun handleSignedResponse(valueInt: String, callback: Callback2<ConfigBundle>, response: JSONObject?) {
        val bundle = ConfigBundle.parse(response)
        bundle?.label = valueInt
        if (bundle != null) {
            callback.onResult(true, bundle, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Failure with null data and the error message, for uploadReport.
     */
    private fun failWithError(callback: Callback2<ConfigBundle>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The timing event is sent before the result is checked, so every completed reply produces
     * one; a null SourceConfig becomes a failure with an empty message.
     */
    private fun trackLoadResult(startTime: Long, callback: Callback2<SourceConfig>, response: JSONObject?) {
        val config = SourceConfig.parse(response)
        val cost = SystemClock.elapsedRealtime() - startTime
        ConversionTracker.trackEvent(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        if (config != null) {
            try {
                val body = response?.toString() ?: StringDecoder.decode("")
                KeyValueStore.logWarning(StringDecoder.decode("") + body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onResult(true, config, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Records the cost first, then picks the code to report.
     */
    private fun trackLoadError(startTime: Long, callback: Callback2<SourceConfig>, error: VolleyError?) {
        val cost = SystemClock.elapsedRealtime() - startTime
        ConversionTracker.trackEvent(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), cost)
        })
        // 服务端错误带错误码返回，其余错误使用默认码
        (error as? YGServerError)?.let {
            // The server's numeric errorCode becomes the callback's code string; for example, an
            // errorCode of 1001 arrives as "1001", and a null server message becomes empty.
            callback.onResult(false, null, it.errorCode.toString(), it.message ?: "")
        } ?: run {
            // Any other failure, including a null error, falls through to the default code.
            val message = if (error != null) error.message else ""
            callback.onResult(false, null, StringDecoder.decode(""), message)
        }
    }

    /**
     * A null reply still reports success true, with StatusInfo(false, 0); absent fields take the
     * same defaults.
     */
    private fun parseStatusResponse(callback: Callback2<StatusInfo>, response: JSONObject?) {
        val flag = if (response == null) false else response.optBoolean(StringDecoder.decode(""), false)
        val count = if (response != null) response.optInt(StringDecoder.decode(""), 0) else 0
        callback.onResult(true, StatusInfo(flag, count), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data; the message follows the usual null rule.
     */
    private fun failWithErrorMessage(callback: Callback2<StatusInfo>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The reply body is not read; completion alone means true.
     */
    private fun replyTrue(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data, not null.
     */
    private fun replyFalseOnError(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * Completion alone yields true; the reply is not parsed.
     */
    private fun onSubmitIntListResponse(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data together with the error message.
     */
    private fun onSubmitIntListError(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * The AdEventResult.fromJson result is passed with success true and no null check.
     */
    private fun onAdEventResponse(callback: Callback2<AdEventResult>, response: JSONObject?) {
        callback.onResult(true, AdEventResult.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Uses the elvis form, so a missing message becomes empty rather than null.
     */
    private fun onAdEventError(callback: Callback2<AdEventResult>, error: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decode(""), error?.message ?: "")
    }

    /**
     * Fixed success line for reportEventDetail.
     */
    private fun onReportEventDetailSuccess(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * Appends the error text, or nothing when it is absent.
     */
    private fun onReportEventDetailError(error: VolleyError?) {
        KeyValueStore.logMessage(StringDecoder.decode("") + (error?.message ?: ""))
    }

    /**
     * Completion alone yields true.
     */
    private fun onSubmitLongResponse(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data.
     */
    private fun onSubmitLongError(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * Completion alone yields true; the reply is not parsed.
     */
    private fun onEventWithExtraResponse(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data, and a missing message becomes empty.
     */
    private fun onEventWithExtraError(callback: Callback2<Boolean>, error: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decode(""), error?.message ?: "")
    }

    /**
     * Fixed success line for reportDuration.
     */
    private fun onReportDurationSuccess(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * Appends the error text, or nothing when it is absent.
     */
    private fun onReportDurationError(error: VolleyError?) {
        KeyValueStore.logMessage(StringDecoder.decode("") + (error?.message ?: ""))
    }

    /**
     * Completion alone yields true.
     */
    private fun onSubmitIntResponse(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data.
     */
    private fun onSubmitIntError(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * Fixed success line for reportAdInfo; the body is not read.
     */
    private fun onReportAdInfoSuccess(response: JSONObject?) {
        KeyValueStore.logMessage(StringDecoder.decode(""))
    }

    /**
     * The warning includes the ad's name so a failure can be matched to the AdInfo that was sent.
     */
    private fun onReportAdInfoError(adInfo: AdInfo, error: VolleyError?) {
        KeyValueStore.logWarning("${StringDecoder.decode("")}${adInfo.getName()}：${error?.message ?: ""}")
    }

    /**
     * Completion alone yields true; the reply body is ignored.
     */
    private fun replyTrueForBoolean(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data.
     */
    private fun failFalse(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * The parsed config is passed with success true and no null check.
     */
    private fun onBasicInfoResponse(callback: Callback2<ScreenCheckConfig>, response: JSONObject?) {
        callback.onResult(true, ScreenCheckConfig.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onBasicInfoError(callback: Callback2<ScreenCheckConfig>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The parsed RecommendResponse is passed with success true and no null check.
     */
    private fun onVersionInfoResponse(callback: Callback2<RecommendResponse>, response: JSONObject?) {
        callback.onResult(true, RecommendResponse.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onVersionInfoError(callback: Callback2<RecommendResponse>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The parsed QuotaResponse is passed with success true and no null check.
     */
    private fun onSummaryResponse(callback: Callback2<QuotaResponse>, response: JSONObject?) {
        callback.onResult(true, QuotaResponse.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onSummaryError(callback: Callback2<QuotaResponse>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Among the simple fetch handlers, this is the only one that turns a null parse result into
     * success false, with an empty message.
     */
    private fun onRedBagStatusResponse(callback: Callback2<RedBagStatus>, response: JSONObject?) {
        val status = RedBagStatus.fromJson(response)
        if (status != null) {
            callback.onResult(true, status, StringDecoder.decode(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decode(""), "")
        }
    }

    /**
     * Failure with null data.
     */
    private fun onRedBagStatusError(callback: Callback2<RedBagStatus>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The parsed list is passed with success true.
     */
    private fun onProductListResponse(callback: Callback2<ProductList>, response: JSONObject?) {
        callback.onResult(true, ProductList.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * Sends a fresh empty ProductList so callers get non-null data even on failure.
     */
    private fun onProductListError(callback: Callback2<ProductList>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, ProductList(), StringDecoder.decode(""), message)
    }

    /**
     * The parsed WithdrawInfo is passed with success true and no null check.
     */
    private fun onKeyInfoResponse(callback: Callback2<WithdrawInfo>, response: JSONObject?) {
        callback.onResult(true, WithdrawInfo.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onKeyInfoError(callback: Callback2<WithdrawInfo>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Missing fields or a null reply default to 0.0 and 0; for example, a reply holding only the
     * Double field 2.5 yields Pair(2.5, 0).
     */
    private fun parsePairDoubleInt(callback: Callback2<Pair<Double, Int>>, response: JSONObject?) {
        val first = if (response != null) response.optDouble(StringDecoder.decode(""), 0.0) else 0.0
        val second = if (response != null) response.optInt(StringDecoder.decode(""), 0) else 0
        callback.onResult(true, Pair(first, second), StringDecoder.decode(""), "")
    }

    /**
     * Failure still carries Pair(0.0, 0) as data, matching the defaults used for missing fields.
     */
    private fun failPairDefault(callback: Callback2<Pair<Double, Int>>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, Pair(0.0, 0), StringDecoder.decode(""), message)
    }

    /**
     * The parsed ShowRule is passed with success true and no null check.
     */
    private fun onShowRuleByKeyResponse(callback: Callback2<ShowRule>, response: JSONObject?) {
        callback.onResult(true, ShowRule.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onShowRuleByKeyError(callback: Callback2<ShowRule>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The parsed VipAdCardList is passed with success true and no null check.
     */
    private fun onVipAdCardListResponse(callback: Callback2<VipAdCardList>, response: JSONObject?) {
        callback.onResult(true, VipAdCardList.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onVipAdCardListError(callback: Callback2<VipAdCardList>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * For example, a reply with only the Int field set to 3 yields Pair(3, false).
     */
    private fun parsePairIntBool(callback: Callback2<Pair<Int, Boolean>>, response: JSONObject?) {
        val first = if (response == null) 0 else response.optInt(StringDecoder.decode(""), 0)
        val second = if (response != null) response.optBoolean(StringDecoder.decode(""), false) else false
        callback.onResult(true, Pair(first, second), StringDecoder.decode(""), "")
    }

    /**
     * Failure still carries Pair(0, false), the same defaults used for missing fields.
     */
    private fun failPairIntBool(callback: Callback2<Pair<Int, Boolean>>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, Pair(0, false), StringDecoder.decode(""), message)
    }

    /**
     * A missing field or a null reply both yield false with success true.
     */
    private fun parseBooleanResponse(callback: Callback2<Boolean>, response: JSONObject?) {
        val flag = if (response != null) response.optBoolean(StringDecoder.decode(""), false) else false
        callback.onResult(true, flag, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data.
     */
    private fun onBooleanFlagError(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * The parsed RewardInfo is passed with success true and no null check.
     */
    private fun onRewardInfoResponse(callback: Callback2<RewardInfo>, response: JSONObject?) {
        callback.onResult(true, RewardInfo.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onRewardInfoError(callback: Callback2<RewardInfo>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The parsed CountInfo is passed with success true and no null check.
     */
    private fun onCountInfoResponse(callback: Callback2<CountInfo>, response: JSONObject?) {
        callback.onResult(true, CountInfo.fromJson(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onCountInfoError(callback: Callback2<CountInfo>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * The parsed AdConfig4 is passed with success true and no null check.
     */
    private fun onAdConfigResponse(callback: Callback2<AdConfig4>, response: JSONObject?) {
        callback.onResult(true, AdConfig4.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onAdConfigError(callback: Callback2<AdConfig4>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * optLong returns the field's value, or 0 when the field is absent; only a null reply produces
     * null data, and even then success is true.
     */
    private fun parseLongResponse(callback: Callback2<Long>, response: JSONObject?) {
        val value = if (response == null) null else response.optLong(StringDecoder.decode(""), 0L)
        callback.onResult(true, value, StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data.
     */
    private fun onLongValueError(callback: Callback2<Long>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Every reward mode ends here with its own or a wrapped callback. RewardInfo2.parse output is
     * passed with success true and no null check, so ForwardingCallback and LoggingCallback test
     * data for null themselves.
     */
    private fun onRewardResponse(callback: Callback2<RewardInfo2>, response: JSONObject?) {
        callback.onResult(true, RewardInfo2.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure with null data; the message follows the usual null rule.
     */
    private fun onRewardError(callback: Callback2<RewardInfo2>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, null, StringDecoder.decode(""), message)
    }

    /**
     * Completion alone yields true.
     */
    private fun onSubmitIntPairResponse(callback: Callback2<Boolean>, response: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decode(""), "")
    }

    /**
     * Failure passes false as data.
     */
    private fun onSubmitIntPairError(callback: Callback2<Boolean>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, false, StringDecoder.decode(""), message)
    }

    /**
     * ItemListParser output is passed with success true.
     */
    private fun onItemListResponse(callback: Callback2<List<ListItem>>, response: JSONObject?) {
        callback.onResult(true, ItemListParser.parse(response), StringDecoder.decode(""), "")
    }

    /**
     * Failure passes an empty list rather than null.
     */
    private fun onItemListError(callback: Callback2<List<ListItem>>, error: VolleyError?) {
        val message = if (error != null) error.message else ""
        callback.onResult(false, emptyList(), StringDecoder.decode(""), message)
    }

    /**
     * No-op success handler used by reportInt.
     */
    private fun ignoreResponse(it: JSONObject?) {}

    /**
     * No-op error handler used by reportInt, so a failed request leaves no trace.
     */
    private fun ignoreError(it: VolleyError?) {
    }

    /**
     * Nested so that Callback2 inside this object, and imports of GameAdApi.Callback2, resolve to
     * this type. Every public method here takes this nested interface, so callers must implement
     * it rather than only the package-level Callback2 it extends.
     */
    interface Callback2<T> : com.talratra.guang.adsource.mediatomsource.Callback2<T>

}
