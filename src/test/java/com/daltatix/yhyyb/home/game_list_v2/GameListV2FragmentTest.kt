/*
 * Drives the games tab and the more-games screen under Robolectric against an HttpServer on the
 * loopback address, whose single handler answers every path with whatever `answer` and `status`
 * hold when the request arrives. `setUp` publishes the server's base URL under
 * `UrlBuilder.SERVER_KEY`, and `tearDown` stops the server and clears that property. A test must
 * therefore change `answer`, `status` or `beforeAnswer` before it opens a screen or builds a view
 * model. The helpers `open`, `waitFor` and `find` let a test keep running the main looper until
 * network results reach the views.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.JsCallback2
import com.talratra.guang.adsource.mediatomsource.UrlBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The games tab against a server on this machine that answers every request with one document. */
@RunWith(RobolectricTestRunner::class)
class GameListV2FragmentTest {
    /**
     * Port 0 lets the system pick a free port, and backlog 0 takes the system default, so parallel
     * runs do not collide.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private var status = 200
    /**
     * Runs on a server worker thread with the request path before any body is written, so a test
     * can block here to hold one answer back.
     */
    private var beforeAnswer: (path: String) -> Unit = {}
    private val game = """{"prdId":"g1","productName":"Game One"}"""
    /**
     * Every screen gets this same body, so the one game is placed under several keys. The
     * `tabList` entry has type 1, which the quick-reward test rewrites to 10.
     */
    private var answer = """{"productPage":{"current":1,"pages":1,"records":[$game]},"records":[$game],"page":{"records":[]},"tabList":[{"name":"More","type":1}]}"""

    @Before
    fun setUp() {
        // Context "/" matches every path, including the "/more" prefix that the last test adds to
        // the base URL.
        server.createContext("/") { ex ->
            beforeAnswer(ex.requestURI.path)
            // `answer` is read per request, so an edit made before a screen opens changes what
            // that screen receives.
            val body = answer.toByteArray()
            // The length is the byte count of the encoded body, not its character count.
            ex.sendResponseHeaders(status, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // With a pooled executor, a handler blocked in `beforeAnswer` does not hold up other
        // requests. The refresh in the last test needs this while the load-more answer waits.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        System.setProperty(UrlBuilder.SERVER_KEY, "http://localhost:${server.address.port}")
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Cleared so that no later test inherits this server's address.
        System.clearProperty(UrlBuilder.SERVER_KEY)
    }

    /**
     * Hosts a fresh `GameListV2Fragment` in a plain `FragmentActivity`. `commitNow` makes the
     * fragment's view exist when this returns.
     */
    private fun open(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, GameListV2Fragment.newInstance(false, "", "")).commitNow()
        return activity
    }

    /**
     * Up to 100 rounds: run the main looper, test the probe, then sleep 50 ms. That allows about
     * five seconds for a server answer to be posted and shown. Returns null on timeout, leaving
     * the caller to assert.
     */
    private fun waitFor(activity: FragmentActivity, what: () -> View?): View? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. `isShown` skips views under a
     * hidden parent.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun showsTheServersGamesAndOpensTheClickedOne() {
        val activity = open()
        val name = waitFor(activity) { find(activity.window.decorView, "Game One") }
        assertNotNull(name)
        // Climbs parents from the title until it reaches the view whose parent is the
        // RecyclerView, which is the row itself, and clicks that row.
        generateSequence(name) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val game = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, game.component!!.className)
    }

    @Test
    fun morePageListsTheServersGames() {
        val activity = Robolectric.buildActivity(GameListMoreActivity::class.java).setup().get()
        assertNotNull(waitFor(activity) { find(activity.window.decorView, "Game One") })
    }

    @Test
    fun withdrawOnTheQuickRewardTabHandsTheGamesNoPageText() {
        // Tab type 10 is the variant this test expects to show the withdraw button on the
        // more-games screen.
        answer = answer.replace("\"type\":1", "\"type\":10")
        val said = mutableListOf<String>()
        val listener = object : JsCallback2 {
            override fun onMessage(msg: String) {}
            override fun onStatus(status: Boolean, msg: String) { said += msg }
            override fun onValue(progress: Double, msg: String) {}
            override fun onClose() {}
            override fun onConfigChanged(updateConfig: Boolean, updateState: Boolean, updateDialog: Boolean, restartApp: Boolean, url: String) {}
            override fun onResult(success: Boolean, msg: String) {}
        }
        // The listener is removed in `finally`, so a failed assertion does not leave it registered
        // for later tests.
        GameBusinessSdk.addGameListener(listener)
        try {
            val activity = Robolectric.buildActivity(GameListMoreActivity::class.java).setup().get()
            waitFor(activity) { activity.findViewById(R.id.tvWithdraw) }!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (activity.supportFragmentManager.findFragmentByTag(RedPacketWithdrawDialogFragment::class.java.simpleName) as DialogFragment).dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(""), said)
        } finally {
            GameBusinessSdk.removeGameListener(listener)
        }
    }

    @Test
    fun aFailedAnswerShowsTheEmptyState() {
        // A 500 status still carries the normal body, so the empty state must come from the status
        // code alone.
        status = 500
        val activity = open()
        // `takeIf { isShown }` keeps a retry view that exists but is hidden from counting as
        // shown.
        val empty = waitFor(activity) { activity.findViewById<View>(com.daltatix.yhyyb.R.id.status_empty_retry)?.takeIf { it.isShown } }
        assertTrue(empty != null)
    }

    @Test
    fun aLoadMoreAnswerThatComesAfterARefreshIsDropped() {
        val loadMoreAsked = CountDownLatch(1)
        val release = CountDownLatch(1)
        // Only requests on a path starting with /more signal the latch, then wait up to two
        // seconds for `release`, which holds that answer back.
        beforeAnswer = { if (it.startsWith("/more")) { loadMoreAsked.countDown(); release.await(2, TimeUnit.SECONDS) } }
        val vm = GameListV2ViewModel()
        val base = System.getProperty(UrlBuilder.SERVER_KEY)
        // Sends the load-more request to base/more so the handler can tell it apart from the
        // refresh.
        System.setProperty(UrlBuilder.SERVER_KEY, "$base/more")
        vm.loadMore()
        assertTrue(loadMoreAsked.await(2, TimeUnit.SECONDS))
        // Restored before the refresh so that its request is answered at once.
        System.setProperty(UrlBuilder.SERVER_KEY, base)
        vm.refresh()
        // Polls up to 40 times at 50 ms until the refresh result is posted.
        repeat(40) { if (vm.gameListLiveData.value == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertTrue(vm.gameListLiveData.value!!.isRefresh)
        release.countDown()
        // After release, about one second passes for the late load-more answer to arrive. The
        // value must still be the refresh result afterwards.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(vm.gameListLiveData.value!!.isRefresh)
    }
}
