/*
 * Implements IBridgeInterface for the game screen's web page, giving every bridge entry a body
 * that ignores its JSONObject argument. No method reads its arguments, keeps state or calls
 * another method, so calls may come in any order and any number of times with the same result.
 * Methods with a return type give a fixed value: an empty string, 0 or false. Methods that take a
 * JsCallback never invoke it, so nothing is delivered back through that channel.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.JsCallback
import org.json.JSONObject

/**
 * 游戏界面的web接口实现类
 */
class GameWebFragmentImpBridge : IBridgeInterface {
    /**
     * Ad loading ends here: info is not read and callback is never invoked, so no load result
     * reaches the caller.
     */
    override fun loadAd(info: JSONObject, callback: JsCallback) {
    }

    override fun preloadAd(info: JSONObject) {
    }

    /**
     * Overloads the one-argument preloadAd above. Both variants return without touching info, and
     * this one also leaves callback uninvoked.
     */
    override fun preloadAd(info: JSONObject, callback: JsCallback) {
    }

    override fun showAd(json: JSONObject) {
    }

    override fun loadBidAd(info: JSONObject, callback: JsCallback) {
    }

    override fun preloadBidAd(info: JSONObject) {
    }

    /**
     * Returns the empty string whatever jsonObject holds, so no detail data is ever available from
     * this method.
     */
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * The device id is always empty, so a caller comparing ids from two calls sees the same empty
     * value every time.
     */
    override fun getDeviceId(jsonObject: JSONObject): String {
        return ""
    }

    override fun bindAliPay(info: JSONObject, callback: JsCallback) {
    }

    override fun bindWechat(info: JSONObject, callback: JsCallback) {

    }

    override fun getPheadString(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * Reports the app as not installed for any input. isAliPayInstall below behaves the same way.
     */
    override fun isWechatInstall(info: JSONObject): Boolean {
        return false
    }

    override fun isAliPayInstall(info: JSONObject): Boolean {
        return false
    }

    override fun logout(jsonObject: JSONObject) {
    }

    override fun getHost(info: JSONObject): String {
        return ""
    }

    /**
     * The reward request is dropped. The callback is not called, so neither a success nor a
     * failure result is reported.
     */
    override fun getReward(info: JSONObject,callback: JsCallback) {

    }

    override fun handleEvent(info: JSONObject, callback: JsCallback) {
    }

    override fun launchPrivacyPolicy(info: JSONObject) {
    }

    override fun launchUserProtocol(info: JSONObject) {
    }

    override fun showNoNetworkDialog(info: JSONObject) {
    }

    override fun launchFeedbackPage(info: JSONObject) {
    }

    override fun launchSdkSettingPage(info: JSONObject) {
    }

    override fun getProductConfig(info: JSONObject, callback: JsCallback) {
    }

    override fun launchH5Page(info: JSONObject) {
    }

    /**
     * The listener callback is neither stored nor called, so no later question event can reach it.
     */
    override fun setVideoQuestionListener(
        jsonObject: JSONObject,
        webResultCallback: JsCallback
    ) {
    }

    override fun displayVideoAd(info: JSONObject, callback: JsCallback) {
    }

    override fun saveSpData(info: JSONObject) {
    }

    /**
     * Always returns the empty string, so a stored empty value and a missing key look alike.
     * saveSpData, removeSpData and clearSpData keep nothing, so the result never changes between
     * calls.
     */
    override fun getSpData(info: JSONObject): String {
        return ""
    }

    override fun removeSpData(info: JSONObject) {
    }

    override fun getUserInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getCommonFilter(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getWithdrawHomeInfo(info: JSONObject, callback: JsCallback) {
    }

    override fun getLotteryWithdrawInfo(info: JSONObject, callback: JsCallback) {
    }

    override fun getIngotWithdrawHomeInfo(info: JSONObject, callback: JsCallback) {
    }

    override fun ingotWithdraw(info: JSONObject, callback: JsCallback) {
    }

    override fun getWithdrawRecord(info: JSONObject, callback: JsCallback) {
    }

    override fun getUserCoin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun modifyUserCoin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun setUserGenderVideoType(info: JSONObject) {
    }

    override fun setUserAgeVideoType(info: JSONObject) {
    }

    override fun reportAnswer(info: JSONObject) {
    }

    override fun showVideoView(jsonObject: JSONObject) {
    }

    override fun hideVideoView(jsonObject: JSONObject) {
    }

    override fun pauseVideo(jsonObject: JSONObject) {
    }

    override fun resumeVideo(jsonObject: JSONObject) {
    }

    override fun playNextVideo(jsonObject: JSONObject) {
    }

    override fun playLastVideo(jsonObject: JSONObject) {
    }

    override fun track(jsonObject: JSONObject) {
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
    }

    override fun backupUserData(jsonObject: JSONObject) {
    }

    /**
     * Clipboard text is always empty, and copyToClipboard above stores nothing. A copy followed by
     * a read therefore gives "", not the copied text.
     */
    override fun getClipboardText(jsonObject: JSONObject): String {
        return ""
    }

    override fun queryBackupData(info: JSONObject, callback: JsCallback) {
    }

    override fun getNetworkState(jsonObject: JSONObject): String {
        return ""
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * The input size is ignored. For example, 16 sp here and 16 dp in dpToPx both give 0, so any
     * size computed from these results is zero.
     */
    override fun spToPx(info: JSONObject): Int {
        return 0
    }

    override fun dpToPx(info: JSONObject): Int {
        return 0
    }

    override fun logcat(jsonObject: JSONObject) {
    }

    override fun toast(jsonObject: JSONObject) {
    }

    /**
     * The status bar height is 0, and so is getNotchHeight. A page that offsets its content by
     * either value adds no space.
     */
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        return 0
    }

    override fun vibrator(info: JSONObject) {
    }

    override fun downloadApp(info: JSONObject, callback: JsCallback) {
    }

    override fun reload(jsonObject: JSONObject) {
    }

    override fun canFreeVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun canFreeBannerAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun canFreeInsertAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
    }

    override fun loadAdView(info: JSONObject, callback: JsCallback) {
    }

    override fun showAdView(jsonObject: JSONObject) {
    }

    override fun hideAdView(jsonObject: JSONObject) {
    }

    override fun configPush(jsonObject: JSONObject) {
    }

    override fun clearSpData(info: JSONObject) {
    }

    override fun syncStageEnter(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncStageLeave(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncTaskBegin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncTask(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun setH5Version(info: JSONObject) {
    }

    override fun onGameBegin(info: JSONObject) {
    }

    override fun finishGameLaunch(json: JSONObject) {
    }

    override fun getNotchHeight(json: JSONObject): Int {
        return 0
    }

    /**
     * Neither getHttp nor postHttp sends a request. Their callbacks are never invoked, so no
     * response or error comes back.
     */
    override fun getHttp(info: JSONObject, callback: JsCallback) {
    }

    override fun postHttp(info: JSONObject, callback: JsCallback) {
    }


    override fun getAchievementTask(info: JSONObject, callback: JsCallback) {
    }

    override fun speedPassRecordFinish(info: JSONObject) {
    }

    /**
     * Returns false for any input, so a caller branching on this result always takes the
     * not-agreed case.
     */
    override fun isPrivacyAgree(info: JSONObject): Boolean {
        return false
    }

    override fun getSystemConfig(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun withdraw(info: JSONObject, callback: JsCallback) {
    }

    override fun withdrawAll(info: JSONObject, callback: JsCallback) {
    }

    /**
     * isDebug and isTest both return false whatever info contains, so neither mode is ever
     * reported.
     */
    override fun isDebug(info: JSONObject): Boolean {
        return false
    }

    override fun isTest(info: JSONObject): Boolean {
        return false
    }

    override fun getDailyTask(info: JSONObject, callback: JsCallback) {
    }


    override fun getCourtyardBuildInfo(info: JSONObject, callback: JsCallback) {
    }

    override fun getGameHomeInfo(info: JSONObject, callback: JsCallback) {
    }

    override fun checkAntiAddictionPage(info: JSONObject, callback: JsCallback) {
    }

    override fun downloadFile(info: JSONObject, callback: JsCallback) {
    }

    override fun isAliPayBind(info: JSONObject, callback: JsCallback) {
    }

    /**
     * Returns false for every jsonObject, with no lookup behind the answer.
     */
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun isWechatBind(info: JSONObject, callback: JsCallback) {
    }

    override fun takeOverBackpressed(info: JSONObject) {
    }

    override fun registerPublicProperties(info: JSONObject) {
    }

    override fun showDaoliangPage(info: JSONObject) {
    }

    /**
     * Both CpBall queries leave callback uninvoked and return at once.
     */
    override fun getCpBallAction(info: JSONObject, callback: JsCallback) {
    }

    override fun getCpBallIndex(info: JSONObject, callback: JsCallback) {
    }

    override fun exitPage(info: JSONObject) {
    }

    override fun triggerBehavior(info: JSONObject) {
    }

    /**
     * Like triggerBehavior and exitPage above, this returns immediately without reading info.
     */
    override fun uploadGameAction(info: JSONObject) {
    }
}
