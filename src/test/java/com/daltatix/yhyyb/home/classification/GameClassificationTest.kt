package com.daltatix.yhyyb.home.classification

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.home.search.serve
import com.daltatix.yhyyb.home.search.waitFor
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.GameItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
        val list = GameClassificationListFragment(false).apply { classificationBean = GameV2ClassificationBean(3, "c") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        val adapter = list.requireView().findViewById<RecyclerView>(R.id.rvGameList).adapter as GameClassificationListAdapter
        waitFor { adapter.data.isNotEmpty() }
        assertEquals("g1", (adapter.data[0] as GameItem).product().productName)
    }
}
