/*
 * Declares the operations the page's JavaScript can invoke on the native side, each taking its
 * arguments as one JSONObject. Results come back in one of three ways: not at all for one-way
 * commands such as toast, as a direct String, Int or Boolean for synchronous queries such as
 * getDeviceId or isTest, or later through a JsCallback for network, ad, task and withdrawal calls.
 * The @Throws annotations only add RemoteException or JSONException to the JVM signatures, so Java
 * code calling through this interface must catch or declare them. The two preloadAd overloads
 * differ only in whether a JsCallback receives the result.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.os.RemoteException
import com.talratra.guang.adsource.mediatomsource.JsCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * JS和Native交互接口定义；
 * JS面向SDK里面开放的接口调用定义。
 */
interface IBridgeInterface {

    /**
     * 调用原生app的toast功能
     */
    fun toast(jsonParam: JSONObject)

    /**
     * 调用原生的log日志功能
     */
    fun logcat(jsonParam: JSONObject)

    /**
     * 埋点上报
     */
    @Throws(RemoteException::class)
    fun track(jsonParam: JSONObject)

    /**
     * Has the same shape as track: a one-way call with no return value and no JsCallback, so the
     * page gets no result from it directly; like track it declares RemoteException, which Java
     * callers must handle.
     */
    @Throws(RemoteException::class)
    fun triggerBehavior(jsonParam: JSONObject)

    /**
     * 执行退出页面动作
     */
    @Throws(RemoteException::class)
    fun exitPage(jsonParam: JSONObject)

    /**
     * 执行登出逻辑
     */
    @Throws(RemoteException::class)
    fun logout(jsonParam: JSONObject)

    /**
     * 打开H5页面
     */
    @Throws(RemoteException::class)
    fun launchH5Page(jsonParam: JSONObject)

    /**
     * 显示隐私协议
     */
    @Throws(RemoteException::class)
    fun launchPrivacyPolicy(jsonParam: JSONObject)

    /**
     * 显示用户协议界面
     */
    @Throws(RemoteException::class)
    fun launchUserProtocol(jsonParam: JSONObject)

    /**
     * 显示意见反馈页面
     */
    @Throws(RemoteException::class)
    fun launchFeedbackPage(jsonParam: JSONObject)

    /**
     * 显示SDK设置
     */
    @Throws(RemoteException::class)
    fun launchSdkSettingPage(jsonParam: JSONObject)

    /**
     * 设置H5的版本号
     */
    @Throws(RemoteException::class)
    fun setH5Version(jsonParam: JSONObject)

    /**
     * 请求并加载竞价广告
     */
    fun loadBidAd(jsonParam: JSONObject, bridgeCallback: JsCallback)

    /**
     * 请求并加载广告
     */
    @Throws(JSONException::class)
    fun loadAd(jsonParam: JSONObject, bridgeCallback: JsCallback)

    /**
     * 展示广告
     */
    @Throws(RemoteException::class, JSONException::class)
    fun showAd(jsonParam: JSONObject)

    /**
     * 预加载竞价广告
     */
    fun preloadBidAd(jsonParam: JSONObject)

    /**
     * 预加载广告，并回调预加载结果
     */
    fun preloadAd(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 预加载广告
     */
    @Throws(RemoteException::class)
    fun preloadAd(jsonParam: JSONObject)

    /**
     * 加载某个广告View控件
     */
    @Throws(JSONException::class)
    fun loadAdView(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 显示某个广告View
     */
    @Throws(RemoteException::class, JSONException::class)
    fun showAdView(jsonParam: JSONObject)

    /**
     * 隐藏某个广告View
     */
    @Throws(RemoteException::class, JSONException::class)
    fun hideAdView(jsonParam: JSONObject)

    /**
     * 展示视频广告
     */
    fun displayVideoAd(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 是否可以免除Banner广告
     */
    fun canFreeBannerAd(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 是否可以免除插屏广告
     */
    fun canFreeInsertAd(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 是否可以免除视频广告
     */
    fun canFreeVideoAd(jsonParam: JSONObject, jsCallback: JsCallback)


    /**
     * 游戏开始
     */
    @Throws(RemoteException::class)
    fun onGameBegin(jsonParam: JSONObject)

    /**
     * 结束游戏启动流程
     */
    @Throws(RemoteException::class, JSONException::class)
    fun finishGameLaunch(jsonParam: JSONObject)

    /**
     * Shares its name with IBridgeCallback.onSpeedPassRecordFinish, but here it takes the raw JSON
     * object and returns nothing. Unlike finishGameLaunch just above, it declares only
     * RemoteException and not JSONException, so Java callers need not catch JSON parse failures
     * from it.
     */
    @Throws(RemoteException::class)
    fun speedPassRecordFinish(jsonParam: JSONObject)

    /**
     * 获取游戏详情信息
     */
    @Throws(RemoteException::class, JSONException::class)
    fun gameDetailInfo(jsonParam: JSONObject): String

    /**
     * 震动
     */
    fun vibrator(jsonParam: JSONObject)

    /**
     * 获取phead字符串
     */
    @Throws(RemoteException::class, JSONException::class)
    fun getPheadString(jsonParam: JSONObject): String

    /**
     * 获取SP数据
     */
    fun getSpData(jsonParam: JSONObject): String

    /**
     * 清理SP数据
     */
    fun clearSpData(jsonParam: JSONObject)

    /**
     * 存储SP数据
     */
    fun saveSpData(jsonParam: JSONObject)

    /**
     * 删除SP数据
     * 说明：删除单个Key的数据
     */
    fun removeSpData(jsonParam: JSONObject)

    /**
     * 获取设备Id
     */
    @Throws(RemoteException::class)
    fun getDeviceId(jsonParam: JSONObject): String

    /**
     * 输出状态栏高度
     */
    @Throws(RemoteException::class)
    fun getStatusBarHeight(jsonParam: JSONObject): Int

    /**
     * 输出刘海屏高度
     */
    @Throws(RemoteException::class)
    fun getNotchHeight(jsonParam: JSONObject): Int

    /**
     * 将sp转化为px
     */
    fun spToPx(jsonParam: JSONObject): Int

    /**
     * 将dp转化为px
     */
    fun dpToPx(jsonParam: JSONObject): Int

    /**
     * 获取屏幕分辨率
     */
    @Throws(RemoteException::class)
    fun getScreenResolution(jsonParam: JSONObject): String

    /**
     * 获取网络状态
     */
    @Throws(RemoteException::class, JSONException::class)
    fun getNetworkState(jsonParam: JSONObject): String

    /**
     * 获取剪切板数据
     */
    fun getClipboardText(jsonParam: JSONObject): String

    /**
     * 复制到剪切板
     */
    fun copyToClipboard(jsonParam: JSONObject)

    /**
     * 上报游戏行为
     */
    @Throws(RemoteException::class)
    fun uploadGameAction(jsonParam: JSONObject)

    /**
     * 获取广告的通用过滤器
     */
    fun getCommonFilter(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 设置配置推送
     */
    @Throws(RemoteException::class)
    fun configPush(jsonParam: JSONObject)

    /**
     * 获取SystemConfig
     */
    fun getSystemConfig(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取产品配置
     */
    fun getProductConfig(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取CpBall的action
     */
    fun getCpBallAction(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取CpBall的index
     */
    fun getCpBallIndex(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 是否为测试模式
     */
    @Throws(RemoteException::class)
    fun isTest(jsonParam: JSONObject): Boolean

    /**
     * 是否同意隐私协议
     */
    @Throws(RemoteException::class)
    fun isPrivacyAgree(jsonParam: JSONObject): Boolean

    /**
     * 是否开启了debug
     */
    @Throws(RemoteException::class)
    fun isDebug(jsonParam: JSONObject): Boolean

    /**
     * 获取host
     */
    @Throws(RemoteException::class)
    fun getHost(jsonParam: JSONObject): String

    /**
     * 显示导量页面
     */
    @Throws(RemoteException::class)
    fun showDaoliangPage(jsonParam: JSONObject)

    /**
     * 网页屏幕检测上报
     */
    fun webScreenCheckUpload(jsonParam: JSONObject)

    /**
     * 发起GET请求，回调结果
     */
    fun getHttp(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 发起POST请求，回调结果
     */
    fun postHttp(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 下载某个图片或者文件
     */
    fun downloadFile(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 下载某个app
     */
    fun downloadApp(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取用户信息
     */
    fun getUserInfo(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取游戏首页信息
     */
    fun getGameHomeInfo(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取每日任务
     */
    fun getDailyTask(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取成就任务
     */
    fun getAchievementTask(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 领取任务奖励
     */
    fun getReward(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取提现首页信息
     */
    fun getWithdrawHomeInfo(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取元宝提现首页信息
     */

    fun getIngotWithdrawHomeInfo(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 元宝提现
     */
    fun ingotWithdraw(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取提现记录信息
     */
    fun getWithdrawRecord(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取庭院建筑信息
     */
    fun getCourtyardBuildInfo(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取用户金币
     */
    fun getUserCoin(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 获取抽奖提现信息
     */
    fun getLotteryWithdrawInfo(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 全部提现
     */
    fun withdrawAll(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 提现
     */
    fun withdraw(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 打开提现页面
     */
    @Throws(RemoteException::class)
    fun openWanzhuanWithdraw(jsonParam: JSONObject)

    /**
     * 修改用户金币
     */
    fun modifyUserCoin(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 是否绑定支付宝
     */
    @Throws(JSONException::class)
    fun isAliPayBind(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 绑定支付宝
     */
    @Throws(JSONException::class)
    fun bindAliPay(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 是否安装支付宝
     */
    @Throws(RemoteException::class)
    fun isAliPayInstall(jsonParam: JSONObject): Boolean

    /**
     * 是否绑定了微信
     */
    fun isWechatBind(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 绑定微信
     */
    @Throws(JSONException::class)
    fun bindWechat(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 判断是否安装了微信
     */
    @Throws(RemoteException::class)
    fun isWechatInstall(jsonParam: JSONObject): Boolean

    /**
     * 检查防沉迷页面
     */
    @Throws(JSONException::class)
    fun checkAntiAddictionPage(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 查询数据备份的结果
     */
    fun queryBackupData(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 备份用户数据
     */
    @Throws(RemoteException::class)
    fun backupUserData(jsonParam: JSONObject)

    /**
     * 是否屏蔽广告
     */
    fun isAdShield(jsonParam: JSONObject): Boolean

    /**
     * 处理JS事件
     */
    fun handleEvent(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 注册公共属性
     */
    @Throws(RemoteException::class)
    fun registerPublicProperties(jsonParam: JSONObject)

    /**
     * 重新加载页面
     */
    @Throws(RemoteException::class)
    fun reload(jsonParam: JSONObject)

    /**
     * 显示无网络提示框
     */
    @Throws(RemoteException::class)
    fun showNoNetworkDialog(jsonParam: JSONObject)

    /**
     * 接管返回键事件
     */
    @Throws(RemoteException::class)
    fun takeOverBackpressed(jsonParam: JSONObject)

    /**
     * 显示视频界面
     */
    @Throws(RemoteException::class)
    fun showVideoView(jsonParam: JSONObject)

    /**
     * 隐藏视频界面
     */
    @Throws(RemoteException::class)
    fun hideVideoView(jsonParam: JSONObject)

    /**
     * 暂停视频播放
     */
    @Throws(RemoteException::class)
    fun pauseVideo(jsonParam: JSONObject)

    /**
     * 恢复视频播放
     */
    @Throws(RemoteException::class)
    fun resumeVideo(jsonParam: JSONObject)

    /**
     * 播放上一个视频
     */
    @Throws(RemoteException::class)
    fun playLastVideo(jsonParam: JSONObject)

    /**
     * 播放下一个视频
     */
    @Throws(RemoteException::class)
    fun playNextVideo(jsonParam: JSONObject)

    /**
     * 设置用户年龄
     */
    @Throws(RemoteException::class)
    fun setUserAgeVideoType(jsonParam: JSONObject)

    /**
     * 设置用户性别
     */
    @Throws(RemoteException::class)
    fun setUserGenderVideoType(jsonParam: JSONObject)

    /**
     * 设置题目选择的监听
     */
    fun setVideoQuestionListener(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 上报答案
     */
    @Throws(RemoteException::class)
    fun reportAnswer(jsonParam: JSONObject)

    /**
     * 进入关卡同步
     */
    fun syncStageEnter(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 离开关卡同步
     */
    fun syncStageLeave(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 同步任务
     */
    @Throws(JSONException::class)
    fun syncTask(jsonParam: JSONObject, jsCallback: JsCallback)

    /**
     * 同步任务开始
     */
    fun syncTaskBegin(jsonParam: JSONObject, jsCallback: JsCallback)
}
