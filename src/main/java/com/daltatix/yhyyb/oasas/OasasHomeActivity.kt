/*
 * Shows a two-column grid of games that GameApi.getAnnouncement returns. Tapping a game opens it
 * through AdController with its prdId and productName, and the settings icon opens the right-hand
 * drawer dialog. initView sets up the grid, adapter and listeners, while initData fills the list
 * asynchronously. start launches this page as the only activity in a fresh task.
 */
package com.daltatix.yhyyb.oasas

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageOasasHomeBinding
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.GameApi

import java.util.ArrayList

class OasasHomeActivity : AbstractActivity<PageOasasHomeBinding>() {
    private val oasasHomeAdapter = OasasHomeListAdapter()

    override fun initData() {
        GameApi.getAnnouncement { status, bean, _, _ ->
            if (!status || bean == null) {
                // On failure or a null bean the adapter keeps whatever list it already shows.
                return@getAnnouncement
            }
            // The adapter gets a new list holding the same items, not bean.gameList itself.
            oasasHomeAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
                addAll(bean.gameList)
            })
        }
    }

    override fun initView() {
        binding.rvGameList.layoutManager = GridLayoutManager(this, 2)
        binding.rvGameList.adapter = oasasHomeAdapter

        binding.ivSetting.setOnClickListener {
            OasasHomeSettingDialog.show24(this)
        }

        oasasHomeAdapter.setOnItemClickListener { _, view, position ->
            // Ignore repeated taps within 800 ms
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            // A position that no longer maps to an item, for example after the data was replaced,
            // gives null and the tap is dropped.
            val bean = oasasHomeAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            AdController.getInstance().openGame(bean.prdId, bean.productName)
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOasasHomeBinding {
        return PageOasasHomeBinding.inflate(inflater, container, false)
    }


    companion object {
        fun start(context: Context) {
            val goIntent = Intent(context, OasasHomeActivity::class.java)
            // CLEAR_TASK only works together with NEW_TASK. The pair finishes every activity in
            // the target task so this page becomes its root, and NEW_TASK also allows starting
            // from a non-activity context.
            context.startActivity(
                goIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }
}
