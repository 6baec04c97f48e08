/*
 * Asks the package manager whether an app is installed and what this app's version is.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.content.pm.PackageManager

object AppInfoUtils {
    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        // A null context, or a null or empty package name, counts as not installed without asking
        // the package manager.
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0); true
        } catch (e: PackageManager.NameNotFoundException) { false }
    }

    /**
     * Empty when the package has no version name.
     */
    @JvmStatic
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
