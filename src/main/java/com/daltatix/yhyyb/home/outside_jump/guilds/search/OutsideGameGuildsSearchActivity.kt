/*
 * Search screen that keeps a recommendation fragment and a result fragment in one container and
 * shows one at a time. The shared ViewModel's page LiveData picks the fragment: 1 shows
 * recommendations and 2 shows results. Each value is also stored in currentType, which back
 * handling reads. A search from the keyboard's search action or the debounced button trims the
 * input, hides the keyboard and calls refreshSearch. Clearing the input in any way calls
 * pageSwitch(1), and a touch outside the focused EditText hides the keyboard.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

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
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 外站工会搜索页
 */
class OutsideGameGuildsSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {
        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, OutsideGameGuildsSearchActivity::class.java), bundle)
        }
    }

    /**
     * ViewModelProvider(this) scopes the instance to this activity, so it outlives configuration
     * changes.
     */
    private val searchViewModel by lazy { // 整个外站搜索的ViewModel
        ViewModelProvider(this).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    private val recommendFragment by lazy { // 推荐界面
        OutsideGameGuildsSearchRecommendFragment()
    }

    private val resultFragment by lazy { // 搜索结果界面
        OutsideGameGuildsSearchResultFragment()
    }

    /**
     * Holds the last page value seen by the observer: 1 for recommendations, 2 for results. Any
     * value other than 2 makes back finish the activity.
     */
    private var currentType: Int = 1

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding {
        return PageGameSearchBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
    }

    /**
     * 返回
     */
    private fun goBack() {
        // On the result page, back goes to recommendations instead of leaving. Clearing the text
        // also fires the text watcher, which calls pageSwitch(1).
        if (currentType == 2) {
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }

    /**
     * 判断点击位置是否在输入框之外，是则需要隐藏键盘
     */
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        // Only an EditText with focus can need the keyboard hidden; any other focused view returns
        // false.
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // left 100 and width 200 give right 300: rawX 150 is inside, while rawX 300 hides the
            // keyboard.
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom)
        }
        return false
    }

    /**
     * 搜索
     */
    private fun search() {
        val inputStr = binding.etSearch.text.toString().trim()
        // Empty or whitespace-only input is ignored, and the keyboard stays open.
        if (inputStr.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(inputStr)
    }

    /**
     * 设置关键字
     */
    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        val length = binding.etSearch.text.length
        // Moves the cursor to the end of the text that was just set.
        binding.etSearch.setSelection(length)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN)
        {
            // With no focused view there is no input to check, and the event is passed on
            // unchanged.
            val v = getCurrentFocus() ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev))
            {
                KeyboardUtils.hideSoftInput(this)
            }
            // Even after the keyboard is hidden, the touch still goes on to normal dispatch.
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev)
    }

    override fun initView() {
        // 添加Fragment
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        // Both fragments share flContainer, and showHide keeps just one of them visible.
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)
        // 初始化输入框
        binding.etSearch.setHint(StringDecoder.decode(""))
        // 返回
        binding.ivBack.setOnClickListener {
            goBack()
        }
        // 搜索文本变化监听
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text counts as length 0, so it also switches back to recommendations.
                val length = s?.length ?: 0
                if (length > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    // 输入框内容被清空之后，隐藏清除按钮，同时切换回推荐界面
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // 键盘监听
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to default handling.
                search()
                true
            } else {
                false
            }
        }
        // 点击清除按钮
        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            // Switches to recommendations directly as well as through the text watcher that
            // clearing the text fires.
            searchViewModel.pageSwitch(1)
        }
        // 搜索按钮
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }
        // 界面切换监听
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            // Unknown values leave the fragments as they are, but they are still stored in
            // currentType.
            when (it) {
                // 推荐
                1 -> {
                    FragmentUtils.showHide(recommendFragment, resultFragment)
                }
                // 搜索结果
                2 -> {
                    FragmentUtils.showHide(resultFragment, recommendFragment)
                }
                else -> {
                }
            }
            currentType = it
        }
        // 刷新搜索输入框关键字
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            // Writes a keyword pushed by the ViewModel into the box. An empty keyword goes through
            // the text watcher and switches back to recommendations.
            setKeyword(it)
        }
        // 首次加载展示推荐
        FragmentUtils.showHide(recommendFragment, resultFragment)
    }

    override fun onBackPressed() {
        // The system back key behaves the same as the back icon.
        goBack()
    }

}
