/*
 * A debug screen for choosing the game container's process mode. On open, it checks the radio
 * button that matches GameBusinessStore.getProcessInt(). Picking another button passes 1, 2 or 0
 * to GameContainerController.setDualProcessMode and shows a toast.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityShadowArchDebugBinding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameShadowArchDebugAct : AbstractActivity<WanGameBusinessActivityShadowArchDebugBinding>() {
    override fun initData() {
    }

    override fun initView() {
        binding.ivClose.setOnClickListener { finish() }

        // Any value other than 1 or 2 selects the server option. The check is made before the
        // listener is attached, so the initial selection does not call setDualProcessMode.
        when (GameBusinessStore.getProcessInt()) {
            1 -> binding.testProcessRg.check(R.id.test_single_process)
            2 -> binding.testProcessRg.check(R.id.test_mutil_process)
            else -> binding.testProcessRg.check(R.id.test_with_server)
        }

        binding.testProcessRg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.test_single_process -> GameContainerController.instance.setDualProcessMode(
                    1
                )
                R.id.test_mutil_process -> GameContainerController.instance.setDualProcessMode(
                    2
                )
                R.id.test_with_server -> GameContainerController.instance.setDualProcessMode(
                    0
                )
            }
            // The toast appears on every change, even for an id that matches none of the three
            // branches.
            ContextUtils.showToast(this, StringDecoder.decode(""))
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityShadowArchDebugBinding {
        return WanGameBusinessActivityShadowArchDebugBinding.inflate(inflater, container, false)
    }
}
