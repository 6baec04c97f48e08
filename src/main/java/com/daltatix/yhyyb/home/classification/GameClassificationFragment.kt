/*
 * Shows game categories as a vertical tab list beside a ViewPager2 that holds one page fragment
 * per category. It runs either embedded in the home page or full screen with back and search
 * controls. Categories load through a GameClassificationViewModel scoped to the activity. On each
 * emission the observer rebuilds the tabs, the pages and the status layout, then preselects the
 * tab matching the id argument. Tab clicks alone switch pages, and in the full-screen case each
 * emission also sends a report event.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.biz.base.page.ViewPagerLazyFragment
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationBinding
import com.daltatix.yhyyb.home.search.GameSearchActivity
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.talratra.guang.adsource.mediatomsource.GameClassificationItem
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameClassificationFragment(private val isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameClassificationBinding>() {
  /**
   * This instance is scoped to the hosting activity rather than to this fragment.
   */
  private val classificationViewModel: GameClassificationViewModel by lazy {
    ViewModelProvider(requireActivity())[GameClassificationViewModel::class.java]
  }

  private val classificationAdapter by lazy {
    GameClassificationAdapter(object : GameClassificationAdapter.ItemClickCallback {
      override fun onItemClick(position: Int, bean: GameV2ClassificationBean) {
        // Tab and page positions line up because both adapters are filled from the same list in
        // the observer, and the jump to the new page is not animated.
        binding.vp2Classification.setCurrentItem(position, false)
      }
    })
  }

  private val vpAdapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this) }

  /**
   * This copy of the last emitted list is used to find the index of the preselected category.
   */
  private val tabs = mutableListOf<GameClassificationItem>()

  override fun getBinding(
    inflater: LayoutInflater,
    container: ViewGroup?
  ): PageGameClassificationBinding {
    return PageGameClassificationBinding.inflate(inflater, container, false)
  }

  override fun initData() {}

  private fun requestCategoryList() {
    binding.statusLayout.showLoading()
    classificationViewModel.requestCategoryList(arguments?.getInt(StringDecoder.decode(""), -1) ?: -1)
  }

  override fun initView() {
    binding.vp2Classification.apply {
      orientation = ViewPager2.ORIENTATION_HORIZONTAL
      // Swiping is off, so the page changes only through tab clicks and the preselection in the
      // observer.
      isUserInputEnabled = false
      offscreenPageLimit = 1
      adapter = vpAdapter
    }
    binding.rvClassification.apply {
      layoutManager = LinearLayoutManager(requireContext())
      adapter = classificationAdapter
    }

    if (isHomePage) {
      binding.ivBack.visibility = View.GONE
      binding.bgSearch.visibility = View.GONE
      binding.ivSearch.visibility = View.GONE
      binding.vLine.visibility = View.GONE
      binding.tvSearchTips.visibility = View.GONE
      binding.ivGameClassification1.visibility = View.VISIBLE
    } else {
      binding.ivBack.visibility = View.VISIBLE
      binding.bgSearch.visibility = View.VISIBLE
      binding.ivSearch.visibility = View.VISIBLE
      binding.vLine.visibility = View.VISIBLE
      binding.tvSearchTips.visibility = View.VISIBLE
      binding.ivGameClassification1.visibility = View.GONE
      binding.ivBack.setOnClickListener {
        activity?.finish()
      }
    }
    // Retrying from the empty state repeats the same request, with the loading view shown again.
    binding.statusLayout.setEmptyRetryListener {
      requestCategoryList()
    }
    binding.bgSearch.setOnClickListener {
      val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
        requireActivity(),
        binding.bgSearch,
        StringDecoder.decode("")
      )
      GameSearchActivity.start(requireContext(), options.toBundle())
    }

    // The fragment is the lifecycle owner here, so LiveData delivers updates only while it is at
    // least started.
    classificationViewModel.classificationLiveData.observe(this) { ls ->
      tabs.clear()
      tabs.addAll(ls)
      if (ls.isEmpty()) {
        binding.statusLayout.showEmpty()
      } else {
        binding.statusLayout.showContent()
      }
      // Category 10 opens the outside-jump page instead of a game list
      val fs = ls.map {
        if (it.bean.id == 10) {
          GameClassificationOutsideJumpFragment(isHomePage).apply { classificationBean = it.bean }
        } else {
          GameClassificationListFragment(isHomePage).apply { classificationBean = it.bean }
        }
      }
      classificationAdapter.setNewInstance(ls)
      // Each emission builds new page fragment instances for the whole list.
      vpAdapter.setFragmentList(fs)
      vpAdapter.notifyDataSetChanged()

      val selectId = arguments?.getInt(StringDecoder.decode(""), -1) ?: -1
      // indexOfFirst returns -1 when no tab has that id, for example when the argument is missing
      // and no category has id -1. The pager then stays where it is and the reported name stays
      // empty.
      val selectIndex = tabs.indexOfFirst { it.bean.id == selectId }

      var name = ""
      if (selectIndex >= 0) {
        binding.vp2Classification.setCurrentItem(selectIndex, false)
        name = tabs[selectIndex].bean.name
      }
      if (!isHomePage) {
        val from = arguments?.getString(StringDecoder.decode("")) ?: ""
        val fromName = arguments?.getString(StringDecoder.decode("")) ?: ""
        // In the full-screen case this event is sent on every emission. The source-name field is
        // added only when a non-empty name was passed in.
        EventReporter.EventBuilder(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), from)
            .putString(StringDecoder.decode(""), name)
            .apply {
              if (fromName.isNotEmpty()) {
                putString(StringDecoder.decode(""), fromName)
              }
            }.send()
      }
    }
  }

  override fun lazyInitData() {
    super.lazyInitData()
    // Loading starts here rather than in initView, and the loading view stays up until the
    // observer switches to content or empty.
    requestCategoryList()
  }
}
