/*
 * Reads device identifiers, each falling back to an empty string when it isn't available.
 */
package com.talratra.guang.adsource.mediatomsource

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.NetworkInterface

@SuppressLint("HardwareIds", "MissingPermission")
object DeviceUtils {
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getImei(context: Context): String =
        try { (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: "" } catch (e: Exception) { "" }

    @JvmStatic
    fun getMacAddress(context: Context): String =
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""
}
