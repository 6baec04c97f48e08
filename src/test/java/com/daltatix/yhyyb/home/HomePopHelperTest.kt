package com.daltatix.yhyyb.home

import android.os.Looper
import com.talratra.guang.adsource.mediatomsource.ColdStartPopManager
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo
import com.talratra.guang.adsource.mediatomsource.ProductInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A cold start with a pending pop answers that pop; one without answers none. */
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return results
    }

    @Test
    fun pendingPopIsShown() {
        val pop = EmbedGameWinningIdeaInfo(gameList = listOf(ProductInfo(prdId = "g1")))
        ColdStartPopManager.getInstance().setPopData(pop)
        val result = coldStart().single() as HomePopHelper.PopResult.WinningIdeaResult
        assertEquals(pop, result.popData)
    }

    @Test
    fun noPendingPopShowsNone() {
        assertTrue(coldStart().none { it is HomePopHelper.PopResult.WinningIdeaResult })
    }
}
