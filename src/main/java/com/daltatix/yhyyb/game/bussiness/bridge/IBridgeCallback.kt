/*
 * Defines the hooks the JavaScript bridge calls on its native host: sending script back into the
 * page, page and back-key control, permission requests, game-launch and sync-task notices, video
 * playback and the feed-ad container. Methods with no body must be written by every implementer.
 * The rest have defaults, mostly empty, so a host overrides only the events it needs. The launch
 * flow has two finishGameLaunch overloads: one takes a GameLaunchResult and has an empty default,
 * and one takes no arguments and is abstract.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.WebRequestCall
import com.talratra.guang.adsource.mediatomsource.PermissionCallback
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLaunchResult
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import org.json.JSONObject

/**
 * Each method here with no body, such as evaluateJavascript, getActivityInstance,
 * requestPermission or reportAnswer, is mandatory. Adding another abstract method breaks every
 * implementer, while adding one with a default body does not.
 */
interface IBridgeCallback {

    /**
     * 向JavaScript中注入通信数据
     */
    fun evaluateJavascript(evaluateValue: String)

    /**
     * JS主动调用Native退出页面
     */
    fun exitPage()

    /**
     * 处理JS事件；
     * 默认直接把事件数据回传给回调
     */
    fun handleEvent(jsonObject: JSONObject, callback: JsCallback) {
        // Sends back the same JSONObject unchanged, so unless this is overridden, JS receives
        // exactly the payload it sent; an override that never calls callback leaves that callback
        // uninvoked.
        callback.callback(jsonObject)
    }

    /**
     * 返回当前栈顶的Activity对象
     */
    fun getActivityInstance(): Activity?

    /**
     * 返回一个context适用于SDK内部某些地方需要使用context进行一些操作。
     */
    fun getContextInstance(): Context?

    /**
     * 显示无网络状态提示框页面
     */
    fun showNoNetworkDialog()

    /**
     * 处理用户返回键事件
     */
    fun handleBackPressed()

    /**
     * 设置是否接管返回键事件
     */
    fun takeOverBackPressed(enable: Boolean)

    /**
     * 重新加载整个活动页面
     */
    fun reload()

    /**
     * 回调游戏启动结果
     */
    fun finishGameLaunch(launchResult: GameLaunchResult) {

    }

    /**
     * 结束游戏启动流程
     */
    fun finishGameLaunch()

    /**
     * 游戏开始
     */
    fun gameBegin()

    /**
     * 开始加载游戏
     */
    fun startLoadGame() {
    }

    /**
     * From here through onSyncTaskSuccess every hook has an empty default body, so these events
     * are dropped without effect until a host overrides them.
     */
    fun onArpuThresholdReached(isReached: Boolean) {

    }

    fun onDownloadOfflinePackageProgress(progress: Float) {

    }

    /**
     * Receives the GameConfig together with the showLoading flag; the default ignores both, so
     * acting on the flag requires an override.
     */
    fun onLoadingBegin(gameConfig: GameConfig, showLoading: Boolean) {

    }

    fun onLoadGame(gameConfig: GameConfig) {

    }

    fun onSpeedPassRecordFinish() {

    }

    fun onRequestGameSuccess(gameConfig: GameConfig) {

    }

    /**
     * The failure path carries only a string code and message, with no GameConfig as
     * onRequestGameSuccess gets.
     */
    fun onRequestGameFailed(code: String, message: String) {

    }

    /**
     * The sync-task hooks take a different type at each stage: RedPacketError at begin,
     * SyncTaskEndResult at end and ConfigBundle on success.
     */
    fun onSyncTaskBegin(error: RedPacketError) {

    }

    fun onSyncTaskEnd(result: SyncTaskEndResult) {

    }

    fun onSyncTaskSuccess(result: ConfigBundle) {

    }

    /**
     * 创建网页请求时回调
     */
    fun onCreateWebRequestCall(request: WebRequestCall?) {

    }

    /**
     * 申请一般权限
     */
    fun requestPermission(
        permissions: Array<out String>,
        listener: PermissionCallback?
    )

    /**
     * 显示页面Error View
     */
    fun showErrorViewFromGP() {

    }

    /**
     * 隐藏页面Error View
     */
    fun hideErrorViewFromGP() {

    }


    /*
     * 获取添加Feed广告的ViewGroup容器
     */
    fun getFeedAdContainer(): ViewGroup?

    /*
     * 获取游戏界面的根View
     */
    fun getRootView(): View?

    /**
     * 显示视频界面
     */
    fun showVideoView()

    /**
     * 隐藏视频界面
     */
    fun hideVideoView()

    /**
     * 播放上一个视频
     */
    fun playLastVideo()

    /**
     * 播放下一个视频
     */
    fun playNextVideo()

    /**
     *  设置用户年龄
     */
    fun setUserAgeVideoType(userAge: String)

    /**
     * 设置用户性别
     */
    fun setUserGenderVideoType(userGender: String)

    /**
     * 暂停视频播放
     */
    fun pauseVideo()

    /**
     * 恢复视频播放
     */
    fun resumeVideo()

    /**
     * 给界面设置题目选择的监听
     */
    fun setVideoQuestionListener(callback: JsCallback)

    /**
     * 上报答案
     */
    fun reportAnswer(index: Int)

    /**
     * 当前Activity是否在运行
     */
    fun isActivityRunning(): Boolean

    fun onVideoAdGetReward(reward: VideoAdRewardInfo) {

    }

    /**
     * By default log lines go to Logger.d; an override replaces that path unless it also calls the
     * default.
     */
    fun addLog(log: String) {
        Logger.d("GameBridge", log)
    }

    /**
     * The default ignores data and returns false, so callers always see false unless a host
     * overrides this.
     */
    fun launchH5Page(data: JSONObject): Boolean {
        return false
    }
}
