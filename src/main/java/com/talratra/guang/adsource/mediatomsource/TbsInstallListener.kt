/*
 * Waits for QbSdk to finish installing the local core archive, then moves the chain on to
 * pre-initialization. It passes along the earlier stage's report label and duration.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import com.tencent.smtt.sdk.TbsListener

/**
 * 安装监听器
 *
 * @property startTime 开始时间
 * @property manager 管理器
 * @property application 应用
 * @property reportType 报告类型
 * @property tookTimes 耗时
 */
internal class TbsInstallListener(
    private val startTime: Long,
    private val manager: TbsCoreManager,
    private val application: Application,
    private val reportType: String,
    private val tookTimes: Long
) : TbsListener {

    override fun onDownloadFinish(p0: Int) {
    }

    /**
     * Install duration runs from the start time recorded in installLocalCore. preInitX5 is called
     * with enableCustomCore true whatever stateCode is.
     */
    override fun onInstallFinish(stateCode: Int) {
        val installTookTimes = System.currentTimeMillis() - startTime
        DebugLogHelper.logger.debug(
            StringDecoder.decode(""),
            StringDecoder.decode("") + stateCode +
                    StringDecoder.decode("") + installTookTimes
        )
        manager.preInitX5(
            application,
            true,
            reportType,
            tookTimes,
            installTookTimes
        )
    }

    override fun onDownloadProgress(p0: Int) {
    }
}
