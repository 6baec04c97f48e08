/*
 * Tests of HomePopHelper's cold-start chain: each test calls onColdStart, collects every PopResult
 * the callback passes, and checks which one arrives. ColdStartPopManager is a singleton that holds
 * the pending pop, so tearDown clears it and shuts the helper down, which keeps one test's pop out
 * of the next.
 */
package com.daltatix.yhyyb.home

import android.os.Looper
import com.daltatix.yhyyb.home.search.serve
import com.talratra.guang.adsource.mediatomsource.ColdStartPopManager
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo
import com.talratra.guang.adsource.mediatomsource.ProductInfo
import com.talratra.guang.adsource.mediatomsource.UrlBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A cold start with a pending pop answers that pop; one without answers none, nor one that the server turns off. */
@RunWith(RobolectricTestRunner::class)
class HomePopHelperTest {
    private val helper = HomePopHelper()
    private val results = mutableListOf<HomePopHelper.PopResult?>()

    @After
    fun tearDown() {
        helper.shutdown()
        ColdStartPopManager.getInstance().setPopData(null)
    }

    private fun coldStart(): List<HomePopHelper.PopResult?> {
        helper.onColdStart("tab") { _, result, _, _ -> results += result }
        // One second of looper time lets the chain post its result; no server is started on this
        // path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return results
    }

    @Test
    fun pendingPopIsShown() {
        val pop = EmbedGameWinningIdeaInfo(gameList = listOf(ProductInfo(prdId = "g1")))
        ColdStartPopManager.getInstance().setPopData(pop)
        // single() also asserts that exactly one result was delivered.
        val result = coldStart().single() as HomePopHelper.PopResult.WinningIdeaResult
        assertEquals(pop, result.popData)
    }

    @Test
    fun noPendingPopShowsNone() {
        assertTrue(coldStart().none { it is HomePopHelper.PopResult.WinningIdeaResult })
    }

    @Test
    fun popsTheServerTurnsOffAreNotShown() {
        val server = serve("{}")
        try {
            helper.onColdStart("tab") { _, result, _, _ -> results += result }
            // Polls up to 250 rounds, each idling 20 ms of looper time and sleeping 20 ms (about 5
            // s in all), until the first result arrives.
            for (i in 0 until 250) { if (results.isNotEmpty()) break; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
            // welfare, speed pass, sign-in and the fast-make ball all answer "off": the chain ends at the guide
            assertTrue(results.single() is HomePopHelper.PopResult.CplGuideResult)
        } finally {
            System.clearProperty(UrlBuilder.SERVER_KEY)
            server.stop(0)
        }
    }
}
