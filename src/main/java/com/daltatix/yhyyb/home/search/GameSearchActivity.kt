/*
 * Hosts a game search screen that stacks a recommendation fragment and a result fragment in one
 * container and shows one at a time. Typing toggles the clear icon, an emptied box asks the shared
 * GameSearchViewModel for page 1, and a submitted keyword asks it to refresh results. The view
 * model's page LiveData swaps the fragments and sets currentType, which back navigation reads to
 * choose between returning to recommendations and finishing.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {
        /**
         * The bundle is handed to startActivity as the options argument, not attached to the
         * intent as extras.
         */
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, GameSearchActivity::class.java)
            context.startActivity(intent, bundle)
        }
    }

    private val recommendFragment: GameSearchRecommendFragment by lazy { GameSearchRecommendFragment() }

    private val resultFragment: GameSearchResultFragment by lazy { GameSearchResultFragment() }

    private val searchViewModel: GameSearchViewModel by lazy {
        ViewModelProvider(this)[GameSearchViewModel::class.java]
    }

    // 当前页面的搜索类型
    private var currentType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventReporter
            .EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding {
        return PageGameSearchBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    override fun initView() {
        // Both fragments join the same container once; switching only shows one and hides the
        // other, so neither is recreated.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)

        binding.ivBack.setOnClickListener {
            goBack()
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This also fires when setKeyword clears the box, so clearing by code and clearing
                // by hand both lead back to page 1 through this branch.
                if (s?.isNotEmpty() == true) {
                    // 显示删除图标
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    // 无关键词，切换到推荐页面
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        // Page 1 shows recommendations and page 2 shows results; currentType takes whatever value
        // arrives, even one that matches neither branch.
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            if (it == 1) {
                // 第一个推荐界面
                FragmentUtils.showHide(recommendFragment, resultFragment)
            } else if (it == 2) {
                // 第二个搜索结果界面
                FragmentUtils.showHide(resultFragment, recommendFragment)
            }
            currentType = it
        }
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        // 初始化状态
        FragmentUtils.showHide(recommendFragment, resultFragment)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the start of a touch is examined; the event is always passed on to super so the
        // views still receive it.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            val v = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its on-screen box;
     * the bounds are strict, so with left 100 and width 500 a touch at rawX 600 counts as outside.
     */
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationOnScreen(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right: Int = left + v.width
            return !(event.rawX > left && event.rawX < right
                    && event.rawY > top && event.rawY < bottom)
        }
        return false
    }

    private fun goBack() {
        // From the result page, clearing the box sends the text watcher through pageSwitch(1) and
        // recommendations are also shown directly; from any other page the activity finishes.
        if (currentType == 2) {
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }

    /**
     * 开始搜索
     */
    private fun search() {
        val keyword = binding.etSearch.text.toString()
        // An empty box does nothing, not even hide the keyboard; a keyword of spaces is not empty
        // and is searched as typed.
        if (keyword.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(keyword, StringDecoder.decode(""))
    }

    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        // Moves the cursor to the end of the new text; setText also runs the text watcher, which
        // updates the clear icon and the page.
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    /**
     * Does not call super, so the activity finishes through goBack only when the result page is
     * not showing.
     */
    override fun onBackPressed() {
        goBack()
    }
}
