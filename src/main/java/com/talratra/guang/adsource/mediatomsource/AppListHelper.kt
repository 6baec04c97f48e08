/*
 * Lists installed package names, falling back to the tracked application when the context is null.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context

object AppListHelper {
    fun getPackageList(context: Context?): List<String> =
        (context ?: ActivityTracker.getApplication()).packageManager.getInstalledPackages(0).map { it.packageName }
}
