/*
 * Contract of the calls the game page makes into native code. Most take the JSONObject sent by the
 * page and either act on it or return a value to the caller directly. Two answer later through a
 * JsCallbackHandler.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import org.json.JSONObject

/** The JS bridge calls that only the single-process game bridge answers. */
interface CocosIBridgeInterface {
    fun cancelAccount(jsonObject: JSONObject)
    /**
     * One of three calls with no JSON argument; each returns a String directly to the caller.
     */
    fun createRequestHeaderStr(): String
    fun enableOnBackpressed(jsonObject: JSONObject)
    fun executeDownloadTask(jsonObject: JSONObject)
    fun exitGame(jsonObject: JSONObject)
    fun exitGameForOnlineOverHour(jsonObject: JSONObject)
    fun getAdheadString(): String
    fun getAppName(): String
    /**
     * Returns an Int to the caller; here the JSON argument is non-null.
     */
    fun getBottomBannerHeight(jsonObject: JSONObject): Int
    fun getLiuHaiHeight(jsonObject: JSONObject): Int
    /**
     * The JSON is nullable, so implementations must accept a call with no argument. The same holds
     * for isAppInstall, ReqUserInfo and justActivityType.
     */
    fun isAppDownloading(jsonObject: JSONObject?): Boolean
    fun isAppInstall(jsonObject: JSONObject?): Boolean
    fun isNetworkConnected(jsonObject: JSONObject): Boolean
    fun isNotificationEnabled(jsonObject: JSONObject): Boolean
    fun isTestServer(jsonObject: JSONObject): Boolean
    fun launchSceneSdkPage(jsonObject: JSONObject)
    fun setVibrator(jsonObject: JSONObject)
    fun signRequestBody(jsonObject: JSONObject): String
    fun vibrate(jsonObject: JSONObject)
    /**
     * Answers through cocosCompletionHandler instead of a return value, so the result may arrive
     * after the call returns.
     */
    fun ReqUserInfo(jsonObject: JSONObject?, cocosCompletionHandler: JsCallbackHandler)
    fun addCalendarRemind(jsonObject: JSONObject)
    fun deleteCalendarRemind(jsonObject: JSONObject)
    fun downloadNewVersionApk(jsonObject: JSONObject)
    fun hideBannerAdView(jsonObject: JSONObject)
    fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean
    fun isStartClosed(jsonObject: JSONObject): Boolean
    fun justActivityType(jsonObject: JSONObject?): Int
    fun loadBannerAdView(jsonObject: JSONObject)
    /**
     * Takes params and is a separate member from loadBannerAdView; both must be implemented.
     */
    fun loadBannerAd(params: JSONObject)
    fun modifyDataFile(jsonObject: JSONObject)
    fun notifyConfig(jsonObject: JSONObject)
    fun recordLog(jsonObject: JSONObject)
    /**
     * The other call that answers through a handler, possibly after returning.
     */
    fun requestCalendarPermission(jsonObject: JSONObject, cocosCompletionHandler: JsCallbackHandler)
    fun retryToken(jsonObject: JSONObject)
    fun setKeyIsEnergyFull(jsonObject: JSONObject)
    fun showBannerAdView(jsonObject: JSONObject)
    fun showCustomerService(jsonObject: JSONObject)
    fun showPrivacyPolicy(jsonObject: JSONObject)
    fun showSharePage(jsonObject: JSONObject)
    fun showUserProtocol(jsonObject: JSONObject)
    fun showWithdrawRule(jsonObject: JSONObject)
    fun startNotificationSetting(jsonObject: JSONObject)
    fun toNewIdiomAnswer(jsonObject: JSONObject)
    fun updateSignInStatus(jsonObject: JSONObject)
}
