package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogExitMoreBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.ProductList
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameExitMoreDialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val nextTaskReward4Shortcut: String,
    private val currentGameLevel: Int,
    private val callback: ExitCallback
) : CenterPopupView(context) {

    private val adapter: GameExitMoreGameAdapter by lazy {
        GameExitMoreGameAdapter(R.layout.wan_game_business_item_exit_more_game)
    }
    private var binding: WanGameBusinessDialogExitMoreBinding? = null

    interface ExitCallback {
        fun onExit()
        fun onGameClick(product: ProductInfo2)
        fun onMessage(message: String)
    }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_exit_more

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogExitMoreBinding.bind(contentView).apply {
            hostWindow?.let { BarUtils.setNavBarVisibility(it, false) }
            rvGameList.layoutManager = GridLayoutManager(context, 2)
            rvGameList.adapter = adapter
            ivClose.setOnClickListener {
                dismissCurrent()
            }
            ivGameIcon.let {
                Glide.with(context).load(gameRequest.config?.subtitle.orEmpty()).into(it)
            }
            tvGameName.text = gameRequest.sourceType
            gameScoreRatingBar.setScore(gameRequest.config?.delay ?: 0.0, gameRequest.config?.tag.orEmpty())
            tvExit.setOnClickListener {
                callback.onExit()
                dismissCurrent()
                val reportMap = JSONObject()
                reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                reportMap.put(StringDecoder.decode(""), gameRequest.sourceId)
                reportMap.put(StringDecoder.decode(""), gameRequest.sourceType)
                EventReporter.report(StringDecoder.decode(""), reportMap)
            }
            tvShortcut.setOnClickListener {
                callback.onExit()
                dismissCurrent()
                val reportMap = JSONObject()
                reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                reportMap.put(StringDecoder.decode(""), gameRequest.sourceId)
                reportMap.put(StringDecoder.decode(""), gameRequest.sourceType)
                EventReporter.report(StringDecoder.decode(""), reportMap)
            }
            adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
                val product = (baseQuickAdapter.data.getOrNull(position) as? ProductInfo2) ?: return@setOnItemClickListener
                callback.onGameClick(product)
                dismissCurrent()
                val reportMap = JSONObject()
                reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                reportMap.put(StringDecoder.decode(""), product.productName)
                reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                reportMap.put(StringDecoder.decode(""), gameRequest.sourceId)
                reportMap.put(StringDecoder.decode(""), gameRequest.sourceType)
                EventReporter.report(StringDecoder.decode(""), reportMap)
            }
            requestSameStyleGame()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        val reportMap = JSONObject()
        reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
        if (currentGameLevel >= 0) {
            reportMap.put(StringDecoder.decode(""), currentGameLevel)
        }
        reportMap.put(StringDecoder.decode(""), gameRequest.sourceId)
        reportMap.put(StringDecoder.decode(""), gameRequest.sourceType)
        EventReporter.report(StringDecoder.decode(""), reportMap)
    }

    private fun requestSameStyleGame() {
        GameAdApi.fetchProductList(gameRequest.sourceId, object : GameAdApi.Callback2<ProductList> {
            override fun onResult(success: Boolean, reason: ProductList, message: String?, obj: String?) {
                if (isDismiss) return
                adapter.setNewInstance(arrayListOf<ProductInfo2>().apply { addAll(reason.productList) })
                reason.productList.forEach {
                    val reportMap = JSONObject()
                    reportMap.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    reportMap.put(StringDecoder.decode(""), it.productName)
                    reportMap.put(StringDecoder.decode(""), gameRequest.sourceId)
                    reportMap.put(StringDecoder.decode(""), gameRequest.sourceType)
                    reportMap.put(StringDecoder.decode(""), it.prdId)
                    reportMap.put(StringDecoder.decode(""), it.gameLevelPictureName)
                    EventReporter.report(StringDecoder.decode(""), reportMap)
                }
            }
        })
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            weakDialog ?: return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDialog(
            activity: Activity, gameRequest: GameConfig, nextTaskReward4Shortcut: String, currentGameLevel: Int, callback: ExitCallback
        ) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val popupView = XPopup.Builder(activity)
                .hasBlurBg(false)
                .dismissOnBackPressed(false)
                .asCustom(GameExitMoreDialog(activity, gameRequest, nextTaskReward4Shortcut, currentGameLevel, callback))
                .show()
            popupView.show()
            weakDialog = WeakReference(popupView)
        }
    }
}
