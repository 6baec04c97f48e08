package com.daltatix.yhyyb.home

import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AdLogger
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.Callback2
import com.talratra.guang.adsource.mediatomsource.CplPopInfo
import com.talratra.guang.adsource.mediatomsource.GoldSignInfo
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.ProductInfo
import com.talratra.guang.adsource.mediatomsource.ProductItem
import com.talratra.guang.adsource.mediatomsource.SecondaryPopInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页弹窗调度器：决定优先展示哪类弹窗。
 */
internal class HomePopHelper {

    private companion object {
        // 取条目名称
        private val productNameOf: (ProductItem) -> CharSequence = { item -> item.name() }
    }

    // 功能：数据可展示时返回金币签到弹窗，否则返回 null
    class GoldSignCallback(
        private val continuation: Continuation<PopResult?>
    ) : Callback2<GoldSignInfo> {

        override fun onResult(success: Boolean, data: GoldSignInfo?, code: String?, msg: String?) {
            if (success && data!!.shouldShow()) {
                continuation.resume(PopResult.GoldSignPop(data))
            } else {
                continuation.resume(null)
            }
        }
    }

    // 功能：结果为 true 时返回快速返现弹窗，否则返回 null
    class FastReturnCallback(
        private val continuation: Continuation<PopResult.FastReturnPop?>
    ) : Callback2<Boolean> {

        override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
            if (success) {
                if (data!!) {
                    continuation.resume(PopResult.FastReturnPop)
                    return
                }
            }
            continuation.resume(null)
        }
    }

    // 功能：失败时输出原因，并把是否成功交回上层
    class LogFailureCallback(
        private val key: String?,
        private val continuation: Continuation<Boolean>
    ) : Callback2<Boolean> {

        override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
            if (!success) {
                AdLogger.log(StringDecoder.decode("") + key + StringDecoder.decode("") + msg)
            }
            continuation.resume(success)
        }
    }

    // 功能：拿到上次游戏详情时返回上次游戏弹窗，否则记录原因并返回 null
    class LastGameDetailCallback(
        private val continuation: Continuation<PopResult?>
    ) : Callback2<LastGameDetail> {

        override fun onResult(success: Boolean, data: LastGameDetail?, code: String?, msg: String) {
            if (success && data != null) {
                continuation.resume(PopResult.LastGamePop(data))
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + msg)
                continuation.resume(null)
            }
        }
    }

    // 功能：列表不为空时返回商品弹窗，失败时输出原因
    class ProductCallback(
        private val continuation: Continuation<PopResult.ProductPop?>
    ) : Callback2<ProductInfo> {

        override fun onResult(success: Boolean, data: ProductInfo?, code: String?, msg: String?) {
            if (success && data != null) {
                if (data.items.isNotEmpty()) {
                    continuation.resume(PopResult.ProductPop(data))
                } else {
                    continuation.resume(null)
                }
            } else {
                AdLogger.log(StringDecoder.decode("") + msg)
                continuation.resume(null)
            }
        }
    }

    // 功能：在 CPL 指引弹窗和回流弹窗之间做选择
    class RouteDecisionCallback(
        private val alwaysGuide: Boolean,
        private val continuation: Continuation<PopResult?>,
        private val savedValue: String?,
        private val currentValue: String?
    ) : Callback2<CplPopInfo> {

        // 强制指引或两个值不同时展示指引弹窗，否则展示回流弹窗
        override fun onResult(success: Boolean, data: CplPopInfo?, code: String?, msg: String?) {
            if (success && data!!.shouldShow()) {
                if (alwaysGuide) {
                    continuation.resume(PopResult.CplGuidePop(data))
                } else if (savedValue != currentValue) {
                    continuation.resume(PopResult.CplGuidePop(data))
                } else {
                    continuation.resume(PopResult.ReturnPop(data))
                }
            } else {
                continuation.resume(null)
            }
        }
    }

    // 功能：失败时输出原因，清除对应记录，并把是否成功交回上层
    class ClearAndLogCallback(
        private val key: String?,
        private val continuation: Continuation<Boolean>
    ) : Callback2<Boolean> {

        override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
            if (!success) {
                AdLogger.log(StringDecoder.decode("") + key + StringDecoder.decode("") + msg)
            }
            AppPrefsStore.getInstance().remove(key)
            continuation.resume(success)
        }
    }

    // 功能：数据可展示时返回次级弹窗，否则返回 null
    class SecondaryResultCallback(
        private val continuation: Continuation<PopResult?>
    ) : Callback2<SecondaryPopInfo> {

        override fun onResult(success: Boolean, data: SecondaryPopInfo?, code: String?, msg: String?) {
            if (success && data != null && data.shouldShow()) {
                continuation.resume(PopResult.SecondaryPop(data))
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * 热启动入口：读取剪贴板内容并扫描邀请码，再依次尝试上次游戏弹窗、其它弹窗和默认流程。
     */
    fun onHotStart(scope: CoroutineScope, currentSwitchTab: String, callback: Callback2<PopResult>) {
        scope.launch {
            delay(20L)
            var contentFromClip = ""
            try {
                contentFromClip = WanUtil.getClipboardText(ActivityTracker.appContext)
            } catch (e: Exception) {
                // 读取剪贴板失败时按空内容处理
            }
            launch {
                scanInviteCodeAndBind(contentFromClip)
            }
            if (currentSwitchTab == StringDecoder.decode("")
                || currentSwitchTab == StringDecoder.decode("")
                || currentSwitchTab == StringDecoder.decode("")
            ) {
                return@launch
            }
            val lastGamePop = checkLastGamePop(contentFromClip)
            if (lastGamePop != null && lastGamePop is PopResult.LastGamePop) {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + lastGamePop.detail.productName
                )
                callback.onResult(true, lastGamePop, "", "")
                return@launch
            }
            val homePop = fetchHomePop()
            if (homePop != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                callback.onResult(true, homePop, "", "")
                return@launch
            }
            showDefaultPop(callback)
        }
    }
}
