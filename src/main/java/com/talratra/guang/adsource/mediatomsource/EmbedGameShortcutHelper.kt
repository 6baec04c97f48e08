/*
 * Pins a launcher shortcut that reopens this app's launch activity, with the game URL as intent
 * data and the command as an extra.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.daltatix.yhyyb.R

/** Asks the launcher to pin a shortcut that opens an embedded game's URL through the app's launcher entry. */
object EmbedGameShortcutHelper {
    @JvmStatic
    fun addShortcut(activity: Activity, url: String, name: String, icon: String, command: String) {
        // The !! throws if the package has no launcher activity.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!.setData(Uri.parse(url)).putExtra("command", command)
        val bitmap = MediaSaver.loadBitmap(icon)
        // The URL doubles as the shortcut id; without a loaded bitmap, the app's launcher icon is
        // used.
        val shortcut = ShortcutInfoCompat.Builder(activity, url).setShortLabel(name).setIntent(intent)
            .setIcon(if (bitmap != null) IconCompat.createWithBitmap(bitmap) else IconCompat.createWithResource(activity, R.mipmap.ic_launcher))
            .build()
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)
    }
}
