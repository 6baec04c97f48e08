package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.provider.Settings
import com.blankj.utilcode.util.PhoneUtils
import java.net.NetworkInterface
import java.util.Collections

/**
 * 环境检测器
 */
object EnvironmentChecker {

    /**
     * 收集所有命中的环境检测标记
     */
    fun collectWarnings(context: Context): List<String> {
        val warnings = mutableListOf<String>()

        if (hasMatchingNetworkInterface()) {
            warnings.add(StringDecoder.decode(""))
        }

        if (isSecureSettingOn(context)) {
            warnings.add(StringDecoder.decode(""))
        }

        if (hasProxy(context)) {
            warnings.add(StringDecoder.decode(""))
        }

        if (isOtherSecureSettingOn(context)) {
            warnings.add(StringDecoder.decode(""))
        }

        return warnings
    }

    /**
     * 读取 Settings.Secure 中的开关值，非 0 即为开启，出错时视为关闭
     */
    fun isOtherSecureSettingOn(context: Context): Boolean {
        return try {
            Settings.Secure.getInt(
                context.contentResolver,
                StringDecoder.decode(""),
                0
            ) != 0
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 读取 Settings.Secure 中的开关值，非 0 即为开启，出错时视为关闭
     */
    fun isSecureSettingOn(context: Context): Boolean {
        return try {
            Settings.Secure.getInt(
                context.contentResolver,
                StringDecoder.decode(""),
                0
            ) != 0
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 检测 SIM 卡就绪状态
     */
    fun hasSimCard(): Boolean {
        return try {
            PhoneUtils.isSimCardReady()
        } catch (t: Throwable) {
            true // 出错时默认视为就绪
        }
    }

    /**
     * 遍历网络接口，检查是否存在指定名称的接口
     */
    fun hasMatchingNetworkInterface(): Boolean {
        return try {
            Collections.list(NetworkInterface.getNetworkInterfaces()).any { networkInterface ->
                (networkInterface.name == StringDecoder.decode("") ||
                        networkInterface.name == StringDecoder.decode(""))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * 检测是否使用代理
     */
    fun hasProxy(context: Context): Boolean {
        return ProxyChecker(context).isProxyEnabled()
    }
}
