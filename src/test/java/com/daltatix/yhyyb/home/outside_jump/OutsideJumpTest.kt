/*
 * Checks three outside-jump screens: a category's product list, guild search, and launch in oasas
 * mode. All use the shared `serve` helper, which answers every request with `ANSWER` and points
 * `UrlBuilder.SERVER_KEY` at itself. Each screen reads its own part of that document: `cardList`,
 * `guilds` or `gameList`. The tests wait with the shared `waitFor`, click a bound row, and check
 * the class of the next started activity.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.StartApp
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import com.daltatix.yhyyb.home.search.serve
import com.daltatix.yhyyb.home.search.waitFor
import com.daltatix.yhyyb.oasas.OasasHomeActivity
import com.daltatix.yhyyb.web.WzWebViewActivity
import com.sun.net.httpserver.HttpServer
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.ClassifyVO
import com.talratra.guang.adsource.mediatomsource.ProductListItem
import com.talratra.guang.adsource.mediatomsource.UserInfo2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The local server answers every request with one document; each screen reads its part.
private const val ANSWER = """{"cardList":[{"cardId":"k","style":2,"productList":[{"prdId":"p1","productName":"g1","periodId":9}]}],
"guilds":[{"id":5,"name":"guild1"}],"gameList":[{"prdId":"p2","productName":"g2","rotatingColor":"#FFFFFF"}]}"""

@RunWith(RobolectricTestRunner::class)
class OutsideJumpTest {
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // A new server per test; its `serve` call replaces the address the previous test set.
        server = serve(ANSWER)
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Measures with spec 0, which is UNSPECIFIED, and lays out at 1080×1920 so rows get bound.
     * `findViewHolderForAdapterPosition` returns null for unbound positions, which the `!!` turns
     * into a failure.
     */
    private fun RecyclerView.row(at: Int): View {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(at)!!.itemView
    }

    @Test
    fun categoryListsServerProductsAndClickOpensRewardPage() {
        // `classificationBean` is set before the fragment is committed, so it is in place when the
        // fragment's view is created.
        val fragment = OutsideJumpGameListFragment().apply { classificationBean = ClassifyVO(1, "c") }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvGame)
        val adapter = list.adapter as OutsideJumpGameListAdapter
        // The adapter can hold other item kinds, so the test waits for the first `ProductListItem`
        // and uses that item's index.
        waitFor { adapter.data.any { it is ProductListItem } }
        val at = adapter.data.indexOfFirst { it is ProductListItem }
        assertEquals("g1", (adapter.data[at] as ProductListItem).product.productName)
        list.row(at).performClick()
        assertEquals(WzWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun guildSearchShowsServerGuildsAndOneOpensItsPage() {
        val activity = Robolectric.buildActivity(OutsideGameGuildsSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etSearch).setText("g")
        activity.findViewById<View>(R.id.tvSearch).performClick()
        // The results fragment is taken as the last one added after the search click.
        val results = activity.supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.rvGameList)
        waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        val row = results.row(0)
        assertEquals("guild1", row.findViewById<TextView>(R.id.tvGuildsName).text)
        row.performClick()
        assertEquals(WzWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun oasasModeOpensOasasHomeAtStart() {
        // A cached user with `oasas` set is stored before launch, which makes `StartApp` route to
        // `OasasHomeActivity`; the cast fails if it does not.
        AppPrefsStore.getInstance().persistCachedUser(UserInfo2(oasas = true))
        val home = StartApp.start(StartApp.launcherIntent()) as OasasHomeActivity
        val grid = home.findViewById<RecyclerView>(R.id.rvGameList)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }
        // `ANSWER` has one `gameList` entry, so the grid shows exactly one item.
        assertEquals(1, grid.adapter!!.itemCount)
        // a second launch while the app runs only closes the dispatcher
        assertSame(home, StartApp.start(StartApp.launcherIntent()))
        // After the repeated launch, `StartApp.STACK` still holds a single entry.
        assertEquals(1, StartApp.STACK.size)
    }
}
