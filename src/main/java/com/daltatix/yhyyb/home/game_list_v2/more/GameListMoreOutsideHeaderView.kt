/*
 * Header that shows a money amount and a withdraw button, and passes debounced withdraw clicks to
 * the callback the owner sets.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameListV2MoreOutsideJumpHeaderBinding

class GameListMoreOutsideHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: LayoutGameListV2MoreOutsideJumpHeaderBinding

    /**
     * While null, withdraw clicks do nothing.
     */
    var callback: WithdrawCallback? = null

    init {
        // Inflating with this as parent attaches the layout's views to this view, which is why
        // bind(this) then finds them.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_game_list_v2_more_outside_jump_header, this)
        binding = LayoutGameListV2MoreOutsideJumpHeaderBinding.bind(this)
        ClickUtils.applySingleDebouncing(binding.tvWithdraw) {
            callback?.onWithdrawClick()
        }
    }


    /**
     * Uses Float.toString, so 12.5f shows "12.5" and 3f shows "3.0".
     */
    fun updateMoney(money: Float) {
        binding.tvMoney.text = money.toString()
    }

    interface WithdrawCallback {
        fun onWithdrawClick()
    }
}
