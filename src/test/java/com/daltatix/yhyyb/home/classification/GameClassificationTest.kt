/*
 * Robolectric tests for the category pages. Each test hosts a list fragment on a plain
 * AppCompatActivity and waits with waitFor until its adapter holds data. The data comes from a
 * loopback server that serve starts before each test and that is stopped after it. The tests check
 * that category games are listed, that a failed load-more ends the list, and that apps-category
 * rows ask GameMoreOutsideJumpViewModel for details instead of starting an activity.
 */
package com.daltatix.yhyyb.home.classification

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreOutsideJumpViewModel
import com.daltatix.yhyyb.home.search.ANSWER
import com.daltatix.yhyyb.home.search.serve
import com.daltatix.yhyyb.home.search.waitFor
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.GameItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameClassificationTest {
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = serve()
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun categoryPageListsCategoryGames() {
        // the page's category rail colours its rows with hidden colour strings, so the category's own list is hosted alone
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // classificationBean is set before the fragment is added, so it is in place when the
        // fragment's view loads the list.
        val list = GameClassificationListFragment(false).apply { classificationBean = GameV2ClassificationBean(3, "c") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        val adapter = list.requireView().findViewById<RecyclerView>(R.id.rvGameList).adapter as GameClassificationListAdapter
        waitFor { adapter.data.isNotEmpty() }
        // Each row is a GameItem whose product name comes from the server's answer.
        assertEquals("g1", (adapter.data[0] as GameItem).product().productName)
    }

    @Test
    fun aFailedLoadMoreEndsTheListInsteadOfLoadingForever() {
        var asked = 0
        server.removeContext("/")
        // Replaces the default handler: the first request (asked 0) gets 200 and every later one
        // 500, all with the same body.
        server.createContext("/") { ex -> val b = ANSWER.toByteArray(); ex.sendResponseHeaders(if (asked++ == 0) 200 else 500, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = GameClassificationListFragment(false).apply { classificationBean = GameV2ClassificationBean(3, "c") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        val adapter = list.requireView().findViewById<RecyclerView>(R.id.rvGameList).adapter as GameClassificationListAdapter
        // the first page shows and the list asks for more at once; the server fails that one
        waitFor { adapter.data.isNotEmpty() && asked == 2 && adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        // End rather than Loading means the failed page stops further loading, and asked staying
        // at 2 shows no retry was made.
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        assertEquals(2, asked)
    }

    @Test
    fun appsCategoryRowsAskForTheAppsDetailsNotForAGame() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val apps = GameClassificationOutsideJumpFragment(false).apply { classificationBean = GameV2ClassificationBean(10, "apps") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, apps).commitNow()
        val list = apps.requireView().findViewById<RecyclerView>(R.id.rvGameList)
        waitFor { (list.adapter as GameClassificationOutsideJumpAdapter).data.isNotEmpty() }
        // RecyclerView binds no view holders until it is measured and laid out, so the list gets a
        // 1080 by 1920 frame before position 0 is looked up.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Holds the Result of each details request made by the view model tied to this fragment.
        val details = GameMoreOutsideJumpViewModel.get(apps).goodGameQuickBuckDetailLiveData
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { details.value != null }
        // A click on the row itself asks for details with autoDownload false.
        assertFalse(details.value!!.getOrThrow().item.autoDownload)
        // Clearing the value lets the next waitFor tell the second answer apart from the first.
        details.value = null
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvGo).performClick()
        waitFor { details.value != null }
        // The tvGo button asks for the same details with autoDownload true.
        assertTrue(details.value!!.getOrThrow().item.autoDownload)
        // Neither click started an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
