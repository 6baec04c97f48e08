/*
 * Shows a short toast centred on screen, with a custom view inflated from a layout resource, using
 * the Context passed to the constructor.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

class VipFreeToast(private val context: Context) {

    /**
     * 显示vip免费的提示
     */
    fun showVipFreeToast() {
        val toastView = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_vip_free_ad)
        val toast = Toast(context)
        // Zero x and y offsets keep the toast exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view = toastView
        // 设置显示时长
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
