/*
 * Ends the init chain. When QbSdk reports that view init is finished, it marks the manager
 * initialized, reports every stage's timing with the app version and the result, and tells the
 * GameBusinessSdk component listeners.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import com.tencent.smtt.sdk.QbSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject

/**
 * 预初始化回调
 *
 * @property startTime 开始时间
 * @property manager 管理器
 * @property reportType 报告类型
 * @property tookTimes 下载花费的时间
 * @property installTookTimes 安装花费的时间
 * @property application 应用
 * @property enableCustomCore 是否启用自定义内核
 */
internal class TbsPreInitCallback(
    private val startTime: Long,
    private val manager: TbsCoreManager,
    private val reportType: String,
    private val tookTimes: Long,
    private val installTookTimes: Long,
    private val application: Application,
    private val enableCustomCore: Boolean
) : QbSdk.PreInitCallback {

    override fun onCoreInitFinished() {
        DebugLogHelper.logger.info(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }

    /**
     * Init duration runs from the start time recorded when preInitX5 began.
     */
    override fun onViewInitFinished(initResult: Boolean) {
        val initTookTimes = System.currentTimeMillis() - startTime
        manager.initialized.set(true)
        DebugLogHelper.logger
            .debug(
                StringDecoder.decode(""),
                StringDecoder.decode("") +
                        initResult +
                        StringDecoder.decode("") +
                        initTookTimes
            )

        EventReporter.report(
            StringDecoder.decode(""), JSONObject().apply {
                // The first-stage duration is stored under whatever key the caller passed as
                // reportType. On the paths that skip installation it is 0, as is installTookTimes.
                put(reportType, tookTimes)
                put(StringDecoder.decode(""), installTookTimes)
                put(StringDecoder.decode(""), initTookTimes)
                put(StringDecoder.decode(""), AppInfoUtils.getAppVersion(application))
                put(StringDecoder.decode(""), initResult)
            }
        )
        // Each listener gets the raw initResult and whether the custom-core reflection was applied
        // for this run.
        GameBusinessSdk.getComponentListeners().forEach { listener ->
            listener.onResult(initResult, enableCustomCore)
        }
    }
}
