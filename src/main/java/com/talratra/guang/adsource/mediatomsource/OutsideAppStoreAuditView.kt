/*
 * Builds a view that inflates its layout into the given group and shows a "more" image. A
 * debounced tap on the image notifies the click listener and then reports analytics with the
 * game's source id and type. bindData and recycle do nothing.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding
import org.json.JSONObject

class OutsideAppStoreAuditView(
    context: Context,
    slotId: String,
    private val clickListener: ClickListener
) : BaseGameUIBuilder(context, slotId) {

    /**
     * Null until render runs; each render call replaces it.
     */
    private var binding: WanGameCustomOutsideAppStoreAuditBinding? = null

    @SensorsDataInstrumented
    private fun reportClick(game: GameConfig, view: View) {
        // The listener always receives -1, not a list position.
        clickListener.onClick(-1)
        val map = JSONObject().apply {
            // Keys and two of the values come from StringDecoder; the other two values are the
            // game's source fields.
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), game.sourceId)
            put(StringDecoder.decode(""), game.sourceType)
        }
        ConversionTracker.trackEvent(StringDecoder.decode(""), map)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun render(
        group: ViewGroup,
        game: GameConfig
    ) {
        // Passing true for attach adds the inflated layout to group directly.
        binding =
            WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), group, true)
        binding?.ivMore?.let {
            it.setImageResource(com.daltatix.yhyyb.game.bussiness.R.mipmap.wan_game_business_img_more)
            // Single debouncing drops rapid repeat taps, so a burst of taps produces one report.
            ClickUtils.applySingleDebouncing(it) {
                reportClick(game, it)
            }
        }
    }

    override fun bindData(game: GameConfig) {
    }

    override fun recycle() {
    }

    interface ClickListener {
        fun onClick(position: Int)
    }
}
