package com.daltatix.yhyyb.home.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.joint_search.JointGameSearchRecommendFragment
import com.daltatix.yhyyb.home.joint_search.JointGameSearchViewModel
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchViewModel
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.GameItem
import com.talratra.guang.adsource.mediatomsource.UrlBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

// One local server answers every request with one document: a category list, hot words and a page of games
// (productPage: game search, page: joint search, records: outside-app search).
const val ANSWER = """{"categoryList":[{"id":3,"name":"c"}],"hotKeywordList":[],"productList":[],
"productPage":{"current":1,"pages":1,"total":1,"records":[{"prdId":"p1","productName":"g1"}]},
"page":{"current":1,"pages":1,"records":[{"type":6,"productItem":{"prdId":"p2","productName":"g2"}}]},
"current":1,"pages":1,"records":[{"prdId":"p3","productName":"g3"}]}"""

/**
 * With no executor set, requests are handled on the server's own thread one at a time. The caller
 * owns the returned server and must stop it.
 */
fun serve(answer: String = ANSWER): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex ->
        val b = answer.toByteArray()
        ex.sendResponseHeaders(200, b.size.toLong())
        ex.responseBody.use { it.write(b) }
    }
    start()
    System.setProperty(UrlBuilder.SERVER_KEY, "http://127.0.0.1:${address.port}")
}

/**
 * Up to 250 rounds of running the main looper, testing, and sleeping 20 ms, about five seconds in
 * all. It then throws so the test fails with "timed out" rather than on a later null.
 */
fun waitFor(done: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
class GameSearchTest {
    private lateinit var server: HttpServer
    /**
     * A getter, so each read fetches the current pending history from the store.
     */
    private val history get() = AppPrefsStore.getInstance().pendingHistory

    @Before
    fun setUp() {
        server = serve()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun open() = Robolectric.buildActivity(GameSearchActivity::class.java).setup().get()

    @Test
    fun searchShowsServerGamesAndRecordsWord() {
        val activity = open()
        activity.findViewById<EditText>(R.id.etSearch).setText("g")
        activity.findViewById<View>(R.id.tvSearch).performClick()
        // `single()` requires the activity to hold exactly one result fragment and throws
        // otherwise.
        val result = activity.supportFragmentManager.fragments.filterIsInstance<GameSearchResultFragment>().single()
        val adapter = result.requireView().findViewById<RecyclerView>(R.id.rvGameList).adapter as GameSearchResultAdapter
        waitFor { adapter.data.isNotEmpty() }
        // "g1" comes from the `productPage` records in `ANSWER`.
        assertEquals("g1", (adapter.data[0] as GameItem).product().productName)
        assertTrue(result.isVisible)
        // Each successful search adds its word to the pending history, so one search of "g" leaves
        // exactly ["g"].
        assertEquals(listOf("g"), history)
    }

    @Test
    fun emptyKeywordIsRefused() {
        val activity = open()
        // The search is clicked with the field still empty. The result fragment must stay hidden
        // and nothing may be recorded.
        activity.findViewById<View>(R.id.tvSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<GameSearchResultFragment>().single().isHidden)
        assertTrue(history.isEmpty())
    }

    @Test
    fun deleteAllEmptiesHistoryAfterConfirm() {
        // One word is seeded before opening so the history view has something to delete.
        AppPrefsStore.getInstance().addToPendingHistory("g")
        val activity = open()
        activity.findViewById<View>(R.id.tvEditDeleteAll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Delete-all only opens a confirmation, so the history is unchanged until `tvConfirm` is
        // clicked.
        assertEquals(listOf("g"), history)
        // The confirm button is looked up from the decor view, where the dialog's views can be
        // found.
        activity.window.decorView.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(history.isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.searchHistoryView).visibility)
    }

    // The result pages stop on Color.parseColor("") (hidden colour): both searches are checked up to their view model.
    @Test
    fun jointSearchOfHistoryWordGetsServerResults() {
        // A seeded recent word gives `flowLayout` a first child to click.
        AppPrefsStore.getInstance().addToRecentList("g")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, JointGameSearchRecommendFragment()).commitNow()
        activity.findViewById<ViewGroup>(R.id.flowLayout).getChildAt(0).performClick()
        // `ViewModelProvider(activity)` returns the activity-scoped view model, which the test
        // expects the fragment to share.
        val result = ViewModelProvider(activity)[JointGameSearchViewModel::class.java].gameSearchResultLiveData
        waitFor { result.value != null }
        // "g2" is the `productItem` of the type-6 record under `page` in `ANSWER`.
        assertEquals("g2", result.value!!.items.single().productItem!!.productName)
    }

    @Test
    fun outsideSearchGetsServerResults() {
        val activity = Robolectric.buildActivity(OutsideGameSearchActivity::class.java).create().get()
        activity.findViewById<EditText>(R.id.etSearch).setText("g")
        activity.findViewById<View>(R.id.tvSearch).performClick()
        val result = ViewModelProvider(activity)[OutsideGameSearchViewModel::class.java].gameSearchResultLiveData
        waitFor { result.value != null }
        assertEquals("g3", result.value!!.items.single().productName)
        // The outside search records its word in `searchHistory`, not in the pending history the
        // other tests read.
        assertEquals(listOf("g"), AppPrefsStore.getInstance().searchHistory)
    }
}
