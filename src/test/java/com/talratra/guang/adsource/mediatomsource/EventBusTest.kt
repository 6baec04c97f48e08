/*
 * Registers the test on EventBus.getDefault(), then posts a DeepLinkEvent through
 * EventBus.getInstance(). The test passes only if that event reaches the subscriber, with its tab
 * code, before unregistering.
 */
package com.talratra.guang.adsource.mediatomsource

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    private var tabCode: String? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeepLinkEvent) {
        tabCode = event.tabCode
    }

    @Test
    fun postedEventReachesSubscriber() {
        EventBus.getDefault().register(this)
        EventBus.getInstance().post(DeepLinkEvent("games"))
        EventBus.getDefault().unregister(this)
        assertEquals("games", tabCode)
    }
}
