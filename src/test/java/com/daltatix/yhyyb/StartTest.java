/*
 * Drives a whole launch through StartApp and checks where it ends. Home must be alone on
 * StartApp.STACK with a visible tab bar, and a second launch must give the same home instance.
 * Back presses first return the pager from tab 1 to tab 0, then show an ExitDialogFragment whose
 * confirm text finishes home.
 */
package com.daltatix.yhyyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.daltatix.yhyyb.home.ExitDialogFragment;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.home.HomeBottomTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithItsTabBar() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.start(StartApp.launcherIntent());
        HomeBottomTabView bar = home.findViewById(R.id.home_bottom_tab_view);
        assertTrue(bar.isShown());
        assertTrue(bar.getChildCount() >= 2);
        // One entry means every activity opened before home has finished and been reaped.
        assertEquals(1, StartApp.STACK.size());
    }

    @Test
    public void secondLaunchOnlyClosesTheDispatcher() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.start(StartApp.launcherIntent());
        // Both starts run in one test, so STACK carries over; the second must reuse home instead
        // of building another.
        assertSame(home, StartApp.start(StartApp.launcherIntent()));
        assertEquals(1, StartApp.STACK.size());
    }

    @Test
    public void backGoesToTheFirstTabThenAsksToExit() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.start(StartApp.launcherIntent());
        HomeBottomTabView bar = home.findViewById(R.id.home_bottom_tab_view);
        ViewPager2 pager = home.findViewById(R.id.home_view_pager);
        bar.getTabView(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        home.onBackPressed();
        // Lets posted work, such as a fragment commit, run before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExitDialogFragment dialog = (ExitDialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExitDialogFragment).findFirst().orElse(null);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.exit_confirm_text).performClick();
        // Only finishing is checked: start is not called again, so reap never destroys the
        // activity here.
        assertTrue(home.isFinishing());
    }
}
