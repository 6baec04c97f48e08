/*
 * Opens the short-video feed in a plain activity against a local server that logs each request
 * body. The server answers every request with two videos. Setup registers a small Lottie
 * composition and points `UrlBuilder.SERVER_KEY` at the server before the fragment is created. It
 * then reaches the ViewPager2's inner RecyclerView so tests can get bound rows and their players.
 * The `step` helper runs the main looper one task at a time, which lets each test stop as soon as
 * its condition holds.
 */
package com.daltatix.yhyyb.home.tiktok

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieCompositionFactory
import com.daltatix.yhyyb.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.UrlBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

// Steps stop before the player reports playing: its playing colours are hidden colour strings ("" does not parse).
@RunWith(RobolectricTestRunner::class)
class TiktokFragmentTest {
    private lateinit var server: HttpServer
    private val requests = mutableListOf<String>()
    private lateinit var activity: FragmentActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        // the like animation's asset name is hidden (""): a small composition stands for it
        LottieCompositionFactory.fromJsonStringSync("""{"v":"5.7.4","fr":30,"ip":0,"op":10,"w":10,"h":10,"layers":[]}""", "asset_")
        // Records each request body on the server thread, so a test can check what a click sent.
        // The second video carries only an id.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                requests += String(ex.requestBody.readBytes())
                val b = """{"videoList":[{"videoId":7,"videoUrl":"http://v/7.mp4","likeCount":2},{"videoId":8}]}""".toByteArray()
                ex.sendResponseHeaders(200, b.size.toLong())
                ex.responseBody.use { it.write(b) }
            }
            start()
        }
        System.setProperty(UrlBuilder.SERVER_KEY, "http://127.0.0.1:${server.address.port}")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TiktokFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // ViewPager2 keeps its RecyclerView as child 0; pages are reached through that
        // RecyclerView's view holders.
        list = fragment.requireView().findViewById<ViewPager2>(R.id.vpTiktok).getChildAt(0) as RecyclerView
    }

    @After
    fun tearDown() {
        // `GSYVideoManager` is a process-wide instance, so videos are released to keep playback
        // state from reaching the next test.
        GSYVideoManager.releaseAllVideos()
        server.stop(0)
    }

    /**
     * Unlike `idle()`, this runs a single queued task per round, up to 500 rounds of 5 ms. The
     * condition is therefore checked between tasks and stops the run early.
     */
    private fun step(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).runOneTask()
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    private fun player(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TiktokCoverVideoPlayer>(R.id.videoPlayer)

    @Test
    fun feedListsServerVideosAndStartsTheVisibleOne() {
        // Waits until the manager plays position 0, the page shown first.
        step { GSYVideoManager.instance().playPosition == 0 }
        assertEquals(listOf(7L, 8L), (list.adapter as TiktokListAdapter).data.map { it.videoId })
        // Player 0 must be the manager's current listener, which ties playback to the visible row.
        assertSame(player(0), GSYVideoManager.instance().listener())
    }

    @Test
    fun shareOpensShareDialog() {
        step { list.findViewHolderForAdapterPosition(0) != null }
        player(0).findViewById<View>(R.id.ivShare).performClick()
        assertTrue(activity.window.decorView.findViewById<View>(R.id.ivWx).isShown)
    }

    @Test
    fun likeSendsTheVideoAndCountsIt() {
        step { list.findViewHolderForAdapterPosition(0) != null }
        // Drops the feed request so that only the like's request remains to check.
        requests.clear()
        player(0).findViewById<View>(R.id.ivLike).performClick()
        // The server gave a like count of 2; the click shows 3 at once, before any answer comes
        // back.
        assertEquals("3", player(0).findViewById<TextView>(R.id.tvLike).text.toString())
        // The request arrives on the server thread, so this waits up to about two seconds for it.
        repeat(200) { if (requests.isEmpty()) Thread.sleep(10) }
        // The single request body carries video id 7, the first row's video.
        assertEquals("""{"":7}""", requests.single())
    }
}
