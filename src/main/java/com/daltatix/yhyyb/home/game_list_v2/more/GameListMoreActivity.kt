/*
 * Shows game categories as tabs over a ViewPager, with one fragment per category. initView sets up
 * the adapter, a TabLayoutMediator that builds custom tab views, tab styling on selection and an
 * observer on the view model's category LiveData. initData then starts the request. Each time
 * categories arrive, the tab list is replaced, the fragments are rebuilt between detaching and
 * reattaching the mediator, the tab whose type matches an intent extra is preselected, and an
 * analytics event is sent. Tab selection and later resumes ask the adapter for the current
 * position's fragment to record show events or refresh an area.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.biz.base.page.AbstractFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.LayoutGameListV2TabItemBinding
import com.daltatix.yhyyb.databinding.PageGameListV2MoreBinding
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameListMoreActivity : AbstractActivity<PageGameListV2MoreBinding>() {
    private lateinit var mediator: TabLayoutMediator
    /**
     * Lets onResume skip its fragment refresh on the first resume after creation.
     */
    private var isFirstResume = true
    private val adapter by lazy { ViewPagerFragmentAdapter(this) }
    /**
     * The mediator's tab callback reads names from this list by position, so it must be filled
     * before mediator.attach runs.
     */
    private val tabs = mutableListOf<GameV2CategoryBean>()
    private val gameListMoreVM by lazy { ViewModelProvider(this).get(GameListMoreVM::class.java) }

    companion object {
        /**
         * 跳转到更多游戏列表
         */
        fun start(
            context: Context,
            categoryType: Int,
            fromPage: String,
            fromDetail: String,
        ) {
            // refreshCategoryInfo reads these extras back, defaulting the category type to -1 and
            // the two source strings to empty.
            val intent = Intent(context, GameListMoreActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), fromPage)
            intent.putExtra(StringDecoder.decode(""), fromDetail)
            intent.putExtra(StringDecoder.decode(""), categoryType)
            context.startActivity(intent)
        }
    }

    /**
     * 刷新分类列表
     */
    private fun refreshCategoryInfo(tabs: List<GameV2CategoryBean>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)

        // An empty list also yields no fragments and no matching index, so the event reports an
        // empty category name.
        if (tabs.isEmpty())
            binding.statusLayout.showEmpty()
        else
            binding.statusLayout.showContent()

        // 重建TabLayout和ViewPager关联
        mediator.detach()
        // Type 10 gets the outside-jump fragment and every other type gets the regular one, each
        // holding its own bean.
        val fragments: List<AbstractFragment<*>> = tabs.map { bean ->
            if (bean.type == 10) {
                GameListMoreOutsideJumpFragment().apply { categoryBean = bean }
            } else {
                GameListMoreFragment().apply { categoryBean = bean }
            }
        }
        adapter.setFragmentList(fragments).notifyDataSetChanged()
        mediator.attach()

        // 定位默认选中项
        val category = intent.getIntExtra(StringDecoder.decode(""), -1)
        var index = -1
        // Keeps the first match only. For example, types [3, 10, 10] with a requested 10 give
        // index 1. No match leaves index -1, so no tab is forced and the name stays empty.
        this.tabs.forEachIndexed { i, bean ->
            if (index < 0 && bean.type == category) index = i
        }
        val categoryName = if (index >= 0) {
            // false switches pages without the smooth-scroll animation.
            binding.vpCategory.setCurrentItem(index, false)
            this.tabs[index].name
        } else {
            ""
        }

        // 埋点
        val fromPage = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val fromDetail = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        EventReporter.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), fromPage)
            .putString(StringDecoder.decode(""), categoryName)
            .run {
                // The detail field is added only when non-empty, and both branches return the
                // builder so send still runs.
                if (fromDetail.isNotEmpty()) putString(StringDecoder.decode(""), fromDetail)
                else this
            }
            .send()
    }

    private fun requestCategory() {
        // The loading state stays until the LiveData delivers and refreshCategoryInfo switches to
        // empty or content.
        binding.statusLayout.showLoading()
        gameListMoreVM.requestCategory()
    }

    /**
     * Tab切换时上报当前页的展示事件
     */
    private fun showTabEvent() {
        try {
            // Stops when the position is beyond the fragment list, for example currentItem 0 with
            // itemCount 0 after an empty result.
            if (binding.vpCategory.currentItem >= adapter.itemCount) return
            val fragment = adapter.createFragment(binding.vpCategory.currentItem)
            when (fragment) {
                is GameListMoreFragment -> fragment.recordShowEvent()
                is GameListMoreOutsideJumpFragment -> {
                    fragment.recordShowEvent()
                    fragment.refreshGoodGameQuickBuckArea()
                }
            }
        } catch (e: Exception) {
            // Failures reaching the fragment are printed and swallowed, so tab switching carries
            // on.
            e.printStackTrace()
        }
    }

    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view, such as positions beyond tabs, are left unstyled.
        val customView = tab.customView ?: return
        val tabBinding = LayoutGameListV2TabItemBinding.bind(customView)
        // A selected tab shows the indicator at 18sp bold. An unselected tab hides it with
        // INVISIBLE, which keeps its space, at 16sp normal. The color comes from one of two
        // decoded strings.
        tabBinding.vTabItem.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        tabBinding.tvTabItem.textSize = if (selected) 18f else 16f
        tabBinding.tvTabItem.typeface = Typeface.defaultFromStyle(
            if (selected) Typeface.BOLD else Typeface.NORMAL
        )
        tabBinding.tvTabItem.setTextColor(
            Color.parseColor(
                if (selected) StringDecoder.decode("") else StringDecoder.decode("")
            )
        )
    }

    override fun initData() {
        requestCategory()
    }

    override fun initView() {
        binding.vpCategory.adapter = adapter
        // Keeps two pages on each side of the visible one alive.
        binding.vpCategory.offscreenPageLimit = 2

        binding.ivBack.setOnClickListener { finish() }
        binding.statusLayout.setEmptyRetryListener { requestCategory() }

        mediator = TabLayoutMediator(
            binding.tbCategory, binding.vpCategory
        ) { tab, i ->
            if (i < tabs.size) {
                val view = LayoutInflater.from(this).inflate(
                    R.layout.layout_game_list_v2_tab_item, null
                )
                val tabBinding = LayoutGameListV2TabItemBinding.bind(view)
                tabBinding.tvTabItem.text = tabs[i].name
                view.tag = i
                tab.customView = view
                updateTab(tab, i == 0)
            }
        }

        binding.tbCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                // Each selection restyles the tab, then records the show event for the page at the
                // ViewPager's current position.
                showTabEvent()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The observer is tied to this activity's lifecycle, and each emission rebuilds tabs and
        // fragments.
        gameListMoreVM.categoryLiveData.observe(this, ::refreshCategoryInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // 首次onResume跳过，后续仅刷新当前Fragment
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        try {
            // Same bound check as showTabEvent. Only an outside-jump fragment gets its area
            // refreshed on return; regular fragments are left alone.
            if (binding.vpCategory.currentItem >= adapter.itemCount) return
            val fragment = adapter.createFragment(binding.vpCategory.currentItem)
            if (fragment is GameListMoreOutsideJumpFragment) {
                fragment.refreshGoodGameQuickBuckArea()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2MoreBinding {
        return PageGameListV2MoreBinding.inflate(inflater, container, false)
    }
}
