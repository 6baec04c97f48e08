/*
 * Runs the game search screen reached from an outside jump, switching one container between a
 * recommendation fragment and a result fragment. All three share one activity-scoped
 * OutsideGameSearchViewModel. The activity sends keywords to it and follows its page-switch live
 * data (1 for recommendations, 2 for results) to choose which fragment shows and what back does.
 * The model can also push text into the input box. A keyword passed in the intent becomes the
 * input hint and the fallback search term.
 */
package com.daltatix.yhyyb.home.outside_jump.search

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

class OutsideGameSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {

        /**
         * 启动 外部跳转 进来的游戏搜索页 Activity
         * @param context 上下文对象
         * @param defaultKeyword 默认搜索内容，可为空字符串
         * @param bundle 启动配置 可空
         */
        fun start(context: Context, defaultKeyword: String, bundle: Bundle?) {
            val intent = Intent(context, OutsideGameSearchActivity::class.java)
            // defaultSearch reads the keyword back with the same decoded key, so the two calls
            // must stay in step.
            intent.putExtra(StringDecoder.decode(""), defaultKeyword)
            context.startActivity(intent, bundle)
        }
    }

    private val recommendFragment: OutsideGameSearchRecommendFragment by lazy { OutsideGameSearchRecommendFragment() }

    private val resultFragment: OutsideGameSearchResultFragment by lazy { OutsideGameSearchResultFragment() }

    /**
     * Holds the last value from the page-switch live data; goBack reads it to choose between
     * returning to recommendations and closing the page.
     */
    private var currentType = 1

    private val searchViewModel by lazy {
        ViewModelProvider(this)[OutsideGameSearchViewModel::class.java]
    }

    private fun goBack() {
        if (currentType == 2) {
            // Clearing the text also fires the text watcher's empty branch, which asks the view
            // model for page 1, so currentType is reset through the observer.
            setKeyword("")
            FragmentUtils.showHide(recommendFragment,resultFragment)
        } else {
            finish()
        }
    }

    /**
     * 判断触摸点是否落在输入框之外，以决定是否隐藏软键盘
     */
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val position = intArrayOf(0, 0)
            v.getLocationOnScreen(position)

            val left = position[0]
            val top = position[1]
            val bottom = top + v.height
            val right = left + v.width
            // Edges count as outside: with left 100 and width 300, a touch at rawX 100 or 400
            // hides the keyboard.
            return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        }
        return false
    }

    /**
     * Lazy, so the intent is read on first use; a missing extra becomes an empty string.
     */
    private val defaultSearch: String by lazy { intent.getStringExtra(StringDecoder.decode("")) ?: "" }

    private fun search() {
        val searchKeyword = binding.etSearch.text.toString().trim()
        // Blank input falls back to the default keyword: "  " trims to "" and the keyword shown as
        // the hint is searched instead.
        val keyword = searchKeyword.ifEmpty {
            defaultSearch
        }

        // Nothing is sent when both the input and the default keyword are empty.
        if (keyword.isEmpty()) {
            return
        }

        KeyboardUtils.hideSoftInput(this@OutsideGameSearchActivity)
        searchViewModel.refreshSearch(keyword)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN with a focused view is checked; every event still goes on to super,
            // so normal touch handling continues.
            val view = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding {
        return PageGameSearchBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {
        // Both fragments are added once to the same container; after this they are only shown or
        // hidden, which keeps their state.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)

        binding.ivBack.setOnClickListener {
            goBack()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    // Emptying the box by any route, setKeyword("") included, goes back to the
                    // recommendation page.
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the IME search action so nothing else handles it.
                search()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        binding.ivSearchDelete.setOnClickListener {
            // 清空置空
            setKeyword("")
            // 切换至 搜索推荐页面
            searchViewModel.pageSwitch(1)
        }

        // 执行搜索操作
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        // Values other than 1 or 2 switch no fragment but are still stored in currentType.
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            when (it) {
                1 -> {
                    FragmentUtils.showHide(recommendFragment, resultFragment)
                }
                2 -> {
                    FragmentUtils.showHide(resultFragment, recommendFragment)
                }
            }
            currentType = it
        }

        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        // Shows recommendations at start, before any page-switch value arrives.
        FragmentUtils.showHide(recommendFragment, resultFragment)

        if (defaultSearch.isNotEmpty()) {
            binding.etSearch.hint = defaultSearch
        }
    }

    private fun setKeyword(it: String) {
        binding.etSearch.setText(it)
        // Puts the cursor at the end so typing continues after text set in code.
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends a page-open event on every onCreate, so a recreated activity reports again.
        EventReporter.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun onBackPressed() {
        // The back key goes through goBack, so on the result page it returns to recommendations
        // instead of closing.
        goBack()
    }
}
