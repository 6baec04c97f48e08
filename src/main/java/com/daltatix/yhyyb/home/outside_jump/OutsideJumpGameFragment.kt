/*
 * Builds a lazily loaded, tabbed game page. The first time the page is shown, it asks an
 * activity-scoped view model for the categories and guild settings. When the category list
 * arrives, it creates one tab and one list fragment per category. Selecting a tab changes the tab
 * styling and the header gradient, and a vertical keyword banner keeps track of the keyword to
 * hand to the search screen. Many guild-related LiveData streams either show overlays inside a
 * shared container or open web pages. EventBus registration lasts from onCreateView to
 * onDestroyView, so speed-pass and category-selection events only reach the fragment while its
 * view exists.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.ClickUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItem2Binding
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItemBinding
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameBinding
import com.daltatix.yhyyb.home.game_list_v2.SearchGameHotKeyBanner
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsApplyAuditResultView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsExplanationsTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsFloatingActionButton
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsGuideView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsJoinTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsRecommendView
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.ClassifySelectEvent
import com.talratra.guang.adsource.mediatomsource.ClassifyVO
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GuildItem
import com.talratra.guang.adsource.mediatomsource.SpeedPassManager
import com.talratra.guang.adsource.mediatomsource.SpeedPassUpdateEvent
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.Subscribe

class OutsideJumpGameFragment : ViewPagerLazyFragment<PageOutsideJumpGameBinding>() {
    /**
     * Scoped to the activity, so any other fragment that asks the same provider in the same
     * activity gets this same instance and its state.
     */
    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideJumpGameViewModel::class.java]
    }
    private val outsideJumpGameRecentlyPlayAdapter by lazy { OutsideJumpGameRecentlyPlayAdapter() }
    private val outsideJumpGameClassificationAdapter by lazy { OutsideJumpGameClassificationAdapter() }
    private val vpAdapter by lazy { ViewPagerFragmentAdapter(this) }
    private val searchHotKeyBanner by lazy { SearchGameHotKeyBanner() }
    /**
     * Local copy of the latest category list, indexed by tab position; it is replaced at the end
     * of every category emission, including an empty one.
     */
    private val classifyVOList = mutableListOf<ClassifyVO>()
    /**
     * Remembered category id, set by tab selection and by ClassifySelectEvent even before
     * categories load; when a list arrives it decides which tab is selected, and null means the
     * first tab.
     */
    private var currentClassifyId: Long? = null
    /**
     * Keyword that go2Search passes to the search screen; it follows the banner page and starts as
     * the first hot keyword.
     */
    private var currentBannerHotKeyword: String = ""

    /**
     * Non-null only while a recommendation overlay is open; it blocks a second overlay and is
     * reported on secondary resume.
     */
    private var guildsRecommendView: GuildsRecommendView? = null
    /**
     * Stays -1 until a category with id -2 gets its tab; updateTab compares tab tags against it to
     * pick the alternate layout binding.
     */
    private var fastestMakePosition: Int = -1

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideJumpGameBinding {
        return PageOutsideJumpGameBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    /**
     * The loading state stays until the category observer switches it to content or empty.
     */
    override fun lazyInitData() {
        super.lazyInitData()
        binding.statusLayout.showLoading()
        outsideJumpGameViewModel.requestClassifyList()
        outsideJumpGameViewModel.requestGuildsConfig()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here and unregistering in onDestroyView ties both @Subscribe handlers to the
        // view's lifetime, because both of them touch binding.
        EventBus.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().unregister(this)
    }

    /**
     * Only the first phone entry and the first PC entry in the rank list matter. With a phone
     * entry the speed-pass entry is shown and the rank icon is left as it was. Without one, the
     * entry is hidden and the rank icon shows only when a PC entry exists. A missing config leaves
     * both views unchanged.
     */
    @Subscribe
    fun onMessageEvent(event: SpeedPassUpdateEvent) {
        val config = SpeedPassManager.getInstance().getConfig() ?: return
        val onPhone = config.getRankList().firstOrNull { it.onPhone() }
        if (onPhone == null) {
            binding.speedPassEnterView.hide()
            if (config.getRankList().firstOrNull { it.onPc() } != null) {
                binding.ivPersonRankEnter.visibility = View.VISIBLE
            }else {
                binding.ivPersonRankEnter.visibility = View.GONE
            }
        } else {
            binding.speedPassEnterView.show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSecondaryResume() {
        super.onSecondaryResume()
        // Passes whether the recommendation overlay is currently open.
        outsideJumpGameViewModel.requestMineGuildsOnSecondaryResume(guildsRecommendView != null)
    }

    override fun initView() {
        binding.tbClassification.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                // The bounds check is needed because attaching the mediator on the first load
                // selects a tab before classifyVOList is filled. In that case the header is set
                // explicitly by the category observer instead.
                if (classifyVOList.isNotEmpty() && tab.position >= 0 && tab.position < classifyVOList.size) {
                    val classifyVO = classifyVOList[tab.position]
                    currentClassifyId = classifyVO.id
                    updateHeader(classifyVO)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Keeps one neighbouring category page alive on each side of the current page.
        binding.vp2Classification.offscreenPageLimit = 1
        binding.vp2Classification.adapter = vpAdapter
        ClickUtils.applySingleDebouncing(binding.ivMineGuilds) {
            val mContext = context ?: return@applySingleDebouncing
            // Does nothing until the view model holds mine-guild info.
            val mineInfo = outsideJumpGameViewModel.mineGuildsInfo ?: return@applySingleDebouncing
            WanUtil.openWebPageWithId(mContext, StringDecoder.decode(""), mineInfo.guildId)
            EventReporter.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        binding.guildsFloatingActionButton.callback = object : GuildsFloatingActionButton.ActionCallback {
            override fun onFirstSubItemClick() {
                showGuildsJoinTips()
            }

            override fun onSecondSubItemClick() {
                showGuildsExplanationsTips()
            }

            override fun onThirdSubItemClick() {
                val mContext = context ?: return
                OutsideGameGuildsSearchActivity.start(mContext, null)
            }
        }
        ClickUtils.applySingleDebouncing(binding.bgSearch) { go2Search() }
        // The banner cycles every 3000 ms vertically, ignores swipes, and any tap goes to search.
        // The page listener keeps currentBannerHotKeyword in step with the shown item.
        binding.searchBanner.addBannerLifecycleObserver(context as FragmentActivity).setAdapter(searchHotKeyBanner)
            .setOrientation(ViewPager2.ORIENTATION_VERTICAL)
            .setLoopTime(3000)
            .setUserInputEnabled(false)
            .setIntercept(false)
            .setStartPosition(0)
            .setOnBannerListener { _, position ->
                go2Search()
            }.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    if (position >= 0 && position < searchHotKeyBanner.itemCount) {
                        // The cast holds because the banner data is always set as a list of
                        // keyword strings in the search-info observer.
                        val hotKey = searchHotKeyBanner.getData(position) as String
                        currentBannerHotKeyword = hotKey
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        binding.ivPersonRankEnter.setOnClickListener {
            val mContext = context ?: return@setOnClickListener
            // The config is read at click time, so the click always uses the latest PC rank URL;
            // it does nothing when no PC entry exists.
            val url = SpeedPassManager.getInstance().getConfig()?.getRankList()
                ?.firstOrNull { it.onPc() }
                ?.getUrl() ?: return@setOnClickListener
            WanUtil.openWebPostForm(mContext, url, StringDecoder.decode(""))
        }
        binding.speedPassEnterView.setOnClickListener {
            val mContext = context ?: return@setOnClickListener
            // Same lookup as the rank icon, but for the first phone entry; the event is reported
            // only after a URL was found.
            val url = SpeedPassManager.getInstance().getConfig()?.getRankList()
                ?.firstOrNull { it.onPhone() }
                ?.getUrl() ?: return@setOnClickListener

            WanUtil.openWebPostForm(mContext, url, StringDecoder.decode(""))

            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        // Every recent-play item opens the same record page, whatever its position.
        outsideJumpGameRecentlyPlayAdapter.setOnItemClickListener { adapter, view, position ->
            val mContext = context ?: return@setOnItemClickListener
            WanUtil.openRecordPage(mContext, StringDecoder.decode(""))
        }
        outsideJumpGameClassificationAdapter.setOnItemClickListener { adapter, view, position ->
            if (outsideJumpGameClassificationAdapter.setSelected(position)) {
                binding.vp2Classification.setCurrentItem(position, false)
            }
        }

        // Each emission attaches a new TabLayoutMediator and replaces the pager fragments.
        // Selection restore, for example: if currentClassifyId is 5 and the ids are [0, -2, 5],
        // indexOfFirst gives 2. If 5 is missing, -1 is coerced to 0, the first tab.
        outsideJumpGameViewModel.outsideJumpClassifyListLiveData.observe(this@OutsideJumpGameFragment) {
            val classifyVOList = it?.classifyVOList ?: emptyList()
            if (classifyVOList.isNotEmpty()) {
                binding.statusLayout.showContent()
                TabLayoutMediator(
                    binding.tbClassification,
                    binding.vp2Classification,
                    object : TabLayoutMediator.TabConfigurationStrategy {
                        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                            if (position < classifyVOList.size) {
                                val classifyData = classifyVOList[position]
                                // The category with id -2 gets the alternate tab layout, which has
                                // no text set here. Its position is stored so updateTab can
                                // recognise that tab by its view tag.
                                if (classifyData.id == -2L) {
                                    fastestMakePosition = position
                                    val tabItemView = LayoutInflater.from(requireContext()).inflate(
                                        R.layout.layout_outside_jump_game_tab_item_2,
                                        null
                                    )
                                    tabItemView.tag = position
                                    tab.customView = tabItemView
                                }else{
                                    val tabItemBinding = LayoutOutsideJumpGameTabItemBinding.bind(
                                        LayoutInflater.from(requireContext()).inflate(
                                            R.layout.layout_outside_jump_game_tab_item,
                                            null
                                        )
                                    )
                                    tabItemBinding.tvTabItem.text = classifyData.name
                                    tabItemBinding.root.tag = position
                                    tab.customView = tabItemBinding.root
                                }
                                // Only position 0 is styled as selected at creation; the restored
                                // selection is styled later through onTabSelected.
                                updateTab(tab, position == 0)
                            }
                        }
                    }).attach()
                // One list fragment per category, in the same order as the tabs, so tab position
                // and page position match.
                val fragments = mutableListOf<OutsideJumpGameListFragment>().apply {
                    classifyVOList.forEach { classifyData ->
                        val fragment = OutsideJumpGameListFragment()
                        fragment.classificationBean = classifyData
                        this.add(fragment)
                    }
                }
                vpAdapter.setFragmentList(fragments).notifyDataSetChanged()
                if (classifyVOList.isNotEmpty()) {
                    val selectedPosition =
                        if (currentClassifyId != null) classifyVOList.indexOfFirst { it.id == currentClassifyId }.coerceAtLeast(0) else 0

                    binding.vp2Classification.setCurrentItem(selectedPosition, false)
                    updateHeader(classifyVOList[selectedPosition])
                }
                // Search keywords and mine-guild info are requested only after a non-empty
                // category list.
                outsideJumpGameViewModel.requestSearchInfo()
                outsideJumpGameViewModel.requestMineGuildsOnLazyInitData(currentClassifyId)
            } else {
                binding.statusLayout.showEmpty()
            }
            // Copied after the mediator is attached and the page is set. Selection callbacks fired
            // during that work therefore still see the previous list.
            this.classifyVOList.clear()
            this.classifyVOList.addAll(classifyVOList)
        }
        outsideJumpGameViewModel.listScrollStateChangeLiveData.observe(this@OutsideJumpGameFragment) {
            // List scroll state from the shared view model drives the floating action button's
            // state.
            binding.guildsFloatingActionButton.setState(it)
        }
        outsideJumpGameViewModel.mineGuildsInfoLiveData.observe(this@OutsideJumpGameFragment) {
            // Exactly one of the two views is visible: the mine-guild icon when info exists, the
            // floating action button otherwise.
            if (it != null) {
                binding.ivMineGuilds.visibility = View.VISIBLE
                binding.guildsFloatingActionButton.visibility = View.GONE
            } else {
                binding.ivMineGuilds.visibility = View.GONE
                binding.guildsFloatingActionButton.visibility = View.VISIBLE
            }
        }
        outsideJumpGameViewModel.gameSearchInfoLiveData.observe(this@OutsideJumpGameFragment) {
            // An empty keyword list keeps the previous current keyword, but the banner is still
            // given the empty data.
            if (it.hotKeyList.isNotEmpty()) {
                currentBannerHotKeyword = it.hotKeyList.firstOrNull()?.keyword ?: ""
            }
            binding.searchBanner.setDatas(it.hotKeyList.map { s -> s.keyword })
        }
        outsideJumpGameViewModel.guildsRecommendListLiveData.observe(this@OutsideJumpGameFragment) { list ->
            if (guildsRecommendView == null) {
                val mContext = context ?: return@observe
                guildsRecommendView = GuildsRecommendView(mContext)
                guildsRecommendView?.callback = object : GuildsRecommendView.RecommendCallback {
                    override fun onDismiss() {
                        guildsRecommendView = null
                        outsideJumpGameViewModel.guildsRecommendDismiss()
                    }

                    override fun onJoin(item: GuildItem) {
                        outsideJumpGameViewModel.guildsJoin(item, StringDecoder.decode(""))
                    }

                    override fun onItemClick(item: GuildItem) {
                        // Captures the context from when the overlay was created.
                        WanUtil.openWebPageWithTimeLimit(mContext, StringDecoder.decode(""), item.info.guildId)
                    }
                }
                guildsRecommendView?.show(binding.flDialogContainer, list)
            }
        }
        outsideJumpGameViewModel.updateGuildsRecommendLiveData.observe(this@OutsideJumpGameFragment) { list ->
            guildsRecommendView?.updateList(list)
        }
        outsideJumpGameViewModel.guildsRecommendDismissLiveData.observe(this@OutsideJumpGameFragment) {
            guildsRecommendView?.dismiss()
        }
        outsideJumpGameViewModel.guildsGuideListLiveData.observe(this@OutsideJumpGameFragment) {
            // The guide overlay opens only for true; false does nothing.
            if (it) {
                val mContext = context ?: return@observe
                GuildsGuideView(mContext).show(binding.flDialogContainer)
            }
        }
        outsideJumpGameViewModel.guildsEnterResultLiveData.observe(this@OutsideJumpGameFragment) {
            // A toast is shown for every result. Code 1 refreshes the recommendation list, code 0
            // opens the joined guild's page and closes the overlay, and any other code only shows
            // the toast.
            context?.let { mContext -> ContextUtils.showToast(mContext, StringDecoder.decode("")) }
            if (it.joinResult.code == 1) {
                // 更新其他推荐公会
                guildsRecommendView?.updateList(it.recommendList)
            } else if (it.joinResult.code == 0) {
                context?.let { mContext ->
                    WanUtil.openWebPageWithId(mContext, StringDecoder.decode(""), it.guildId)
                }
                guildsRecommendView?.dismiss()
            }
        }
        outsideJumpGameViewModel.guildsEnterFailedLiveData.observe(this@OutsideJumpGameFragment) { msg ->
            val mContext = context ?: return@observe
            // The failure message from the view model is appended to a fixed prefix.
            ContextUtils.showToast(mContext, StringDecoder.decode("") + msg)
        }
        outsideJumpGameViewModel.guildsApplyAuditResultLiveData.observe(this@OutsideJumpGameFragment) { list ->
            val mContext = context ?: return@observe
            GuildsApplyAuditResultView(mContext).apply {
                callback = object : GuildsApplyAuditResultView.AuditCallback {
                    override fun onSkip() {
                        OutsideGameGuildsSearchActivity.start(mContext, null)
                    }

                    override fun onConfirm() {
                        // Mine-guild info is read when the button is tapped, not when the view
                        // opens; nothing happens if it is still null.
                        val mineInfo = outsideJumpGameViewModel.mineGuildsInfo ?: return
                        WanUtil.openWebPageWithId(mContext, StringDecoder.decode(""), mineInfo.guildId)
                    }
                }
                show(binding.flDialogContainer, list)
            }
        }
        outsideJumpGameViewModel.allowCreateGuildsLiveData.observe(this@OutsideJumpGameFragment) {
            val mContext = context ?: return@observe
            // When creation is allowed, the task page opens; a refusal instead shows the join-tips
            // dialog below.
            WanUtil.openTaskPage(mContext, StringDecoder.decode(""))
        }
        outsideJumpGameViewModel.disAllowCreateGuildsLiveData.observe(this@OutsideJumpGameFragment) {
            val mContext = context ?: return@observe
            // Confirming leads into the explanation dialog, and cancelling does nothing.
            GuildsJoinTipsDialog.show(mContext, it, object : GuildsJoinTipsDialog.JoinTipsCallback {
                override fun onConfirm() {
                    showGuildsExplanationsTips()
                }

                override fun onCancel() {

                }
            })
        }
        outsideJumpGameViewModel.speedPassPopLiveData.observe(this@OutsideJumpGameFragment) {
            val mContext = context ?: return@observe
            // Each emission adds a new overlay to the shared container.
            SpeedPassPopView(mContext).show(binding.flDialogContainer, it)
        }
    }

    /**
     * Passes the current banner keyword and a shared-element transition that starts from the
     * search background view.
     */
    private fun go2Search() {
        val mContext = context ?: return
        OutsideGameSearchActivity.start(
            mContext,
            currentBannerHotKeyword,
            ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.bgSearch, StringDecoder.decode("")).toBundle()
        )
    }

    /**
     * If the list is loaded and contains the id, the pager jumps there without animation, and any
     * exception from that jump is swallowed. The id is stored regardless, so a list that arrives
     * later still restores this category.
     */
    @Subscribe
    fun onMessageEvent(event: ClassifySelectEvent) {
        if (classifyVOList.isNotEmpty()) {
            val selectedPosition = classifyVOList.indexOfFirst { it.id == event.getClassifyId() }
            if (selectedPosition >= 0) {
                try {
                    binding.vp2Classification.setCurrentItem(selectedPosition, false)
                } catch (e: Exception) {
                }
            }
        }
        currentClassifyId = event.getClassifyId()
    }

    private fun showGuildsExplanationsTips() {
        val mContext = this@OutsideJumpGameFragment.context ?: return
        // The dialog gets empty text when the guild config or its explanation is null. Its create
        // button leads back to showGuildsJoinTips, and its join button opens the guild search.
        GuildsExplanationsTipsDialog.show(mContext, outsideJumpGameViewModel.guildsConfigInfo?.explanation ?: "", object : GuildsExplanationsTipsDialog.TipsCallback {
            override fun onCreateClick() {
                showGuildsJoinTips()
            }

            override fun onJoinClick() {
                OutsideGameGuildsSearchActivity.start(mContext, null)
            }
        })
    }

    private fun showGuildsJoinTips() { // 创建公会前置条件校验
        outsideJumpGameViewModel.guildsAllowCreate()
    }

    private fun updateHeader(classifyVO: ClassifyVO) {
        // There are three gradient cases: id 0, id -2, and every other id.
        when (classifyVO.id) {
            0L -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decode("")))
            }

            -2L -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decode("")))
            }

            else -> {
                binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decode("")))
                binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decode("")))
            }
        }
    }

    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view are skipped.
        tab.customView ?: return
        // The tag holds the Int position set in onConfigureTab. The alternate tab only toggles its
        // indicator, while normal tabs also switch to bold and to white text when selected.
        if (fastestMakePosition != -1 && tab.customView?.tag == fastestMakePosition) {
            val tabItemBinding = LayoutOutsideJumpGameTabItem2Binding.bind(tab.customView ?: return)
            tabItemBinding.vTabItem.visibility = when {
                selected -> View.VISIBLE
                else -> View.INVISIBLE
            }
        } else {
            val tabItemBinding = LayoutOutsideJumpGameTabItemBinding.bind(tab.customView ?: return)
            tabItemBinding.let {
                it.vTabItem.visibility = when {
                    selected -> View.VISIBLE
                    else -> View.INVISIBLE
                }
                it.tvTabItem.typeface = when {
                    selected -> Typeface.defaultFromStyle(Typeface.BOLD)
                    else -> Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                it.tvTabItem.setTextColor(if (selected) Color.WHITE else Color.parseColor(StringDecoder.decode("")))
            }
        }
    }
}
