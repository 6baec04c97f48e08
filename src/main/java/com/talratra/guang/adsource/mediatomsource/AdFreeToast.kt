/*
 * Shows a short toast centred on screen, using a view inflated from the ad-free layout resource on
 * each call.
 */
package com.talratra.guang.adsource.mediatomsource

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.Toast

import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class AdFreeToast(private val context: Context) {

    fun showToast() {
        val toastView = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_ad_free)
        Toast(context).apply {
            // Zero x and y offsets keep the toast exactly at the screen centre.
            setGravity(Gravity.CENTER, 0, 0)
            view = toastView
            duration = Toast.LENGTH_SHORT
            show()
        }
    }
}
