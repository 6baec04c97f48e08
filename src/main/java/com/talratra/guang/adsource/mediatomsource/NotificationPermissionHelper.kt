/*
 * Checks and requests notification permission, using the application context from ActivityTracker
 * for the check.
 */
package com.talratra.guang.adsource.mediatomsource

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

object NotificationPermissionHelper {
    fun isGranted() = NotificationManagerCompat.from(ActivityTracker.appContext).areNotificationsEnabled()

    /** True when notifications are already allowed; else asks for them (settings page before Android 13). */
    fun requestPermission(activity: Activity): Boolean {
        if (isGranted()) return true
        // Uses request code 0, so the answer arrives in the activity's onRequestPermissionsResult.
        // This call still returns false, so callers must check isGranted again later.
        if (Build.VERSION.SDK_INT >= 33) ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        else WindowHelper.openNotificationSettings(activity)
        return false
    }
}
