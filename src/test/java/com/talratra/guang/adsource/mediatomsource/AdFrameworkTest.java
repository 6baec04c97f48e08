/*
 * Runs the ad framework end to end on a Robolectric activity. It covers a reward video shown
 * through its configured source, a position with no sources failing, and a preloaded group served
 * from cache. Each test first writes position config into `PositionConfigCache`, then loads
 * through `AdHolder`, `AdCacheManager` or `AdPreLoader`. `recorder` appends callback names to
 * `events`, so a test can compare the exact order of show, reward and close. `setUp` initialises
 * `ActivityTracker`, `AdController` and `AdManager2` before creating the activity.
 */
package com.talratra.guang.adsource.mediatomsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daltatix.yhyyb.ad.AdTag;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFrameworkTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityTracker.init(RuntimeEnvironment.getApplication());
        AdController.getInstance();
        AdManager2.INSTANCE.init(RuntimeEnvironment.getApplication(), new AdSdkConfig("media-app", Collections.emptyMap()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores config for one position with the given items; calling it with no items makes a
     * position with no source.
     */
    private static void configure(String position, PositionConfigBean.PositionConfigItem... items) {
        PositionConfigCache.put(new PositionConfigBean(position, List.of(items), false, false));
    }

    /**
     * One reward-video entry for the named source with code "code-1".
     */
    private static PositionConfigBean.PositionConfigItem rewardVideo(String source) {
        return new PositionConfigBean.PositionConfigItem(source, "code-1", AdSourceType.REWARD_VIDEO.getType(), 10.0);
    }

    /**
     * Each of the four callbacks appends its own name to `events`, in the order they fire.
     */
    private AdListenerWrapper recorder() {
        return new AdListenerWrapper() {
            @Override public void onAdShowed(AdHolder holder) { events.add("shown"); }
            @Override public void onStimulateSuccess(AdHolder holder) { events.add("reward"); }
            @Override public void onAdClosed(AdHolder holder) { events.add("closed"); }
            @Override public void onAdFailed(AdHolder holder) { events.add("failed"); }
        };
    }

    @Test
    public void rewardVideoLoadsThroughTheConfiguredSourceAndRewardsOnce() {
        configure("reward-pos", rewardVideo("Mediatom"));
        AdHolder holder = new AdHolder.Builder(new AdTag("reward-pos", "reward")).listener(recorder()).loaded(true).build();
        holder.load(activity);
        // Moves the main-looper clock two seconds, so the delayed show, reward and close callbacks
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("shown", "reward", "closed"), events);
        assertEquals("Mediatom", holder.getAdInfo().getSourceId());
        assertTrue(holder.getAdInfo().isRewarded());
    }

    @Test
    public void positionWithoutSourceFailsWithItsError() {
        configure("empty-pos");
        String[] failure = new String[1];
        AdCacheManager manager = new AdCacheManager();
        manager.putListener("empty-pos", new AdListener() {
            @Override public void onAdFailed(String msg) { failure[0] = msg; }
        });
        // Starts at -1, so a null afterwards proves the price callback ran and passed null.
        Integer[] price = {-1};
        manager.load("empty-pos", activity, "media", "placement", p -> price[0] = p);

        // The failure message is `NO_SOURCE` followed by the position name.
        assertEquals(InterstitialHolder.NO_SOURCE + "empty-pos", failure[0]);
        assertNull(price[0]);
    }

    @Test
    public void preloadFillsTheCacheAndALaterShowTakesIt() {
        configure("cached-pos", rewardVideo("Mediatom"));
        AdLoaderStratifyGroup group = new AdLoaderStratifyGroup(new InterstitialHolder(activity, new AdRequest("cached-pos")));
        AdPreLoader.getInstance().preLoadGroup(group, false);
        // Preloading fills the group cache before `preLoadGroup` returns.
        assertTrue(AdCachePool.getGroupCache().hasCache("cached-pos"));

        AdHolder holder = new AdHolder.Builder(new AdTag("cached-pos", "reward")).listener(recorder()).loaded(true).build();
        holder.load(activity);
        // The load takes the cached group at once, before the looper runs, so the cache is empty
        // again.
        assertFalse(AdCachePool.getGroupCache().hasCache("cached-pos"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("shown", "reward", "closed"), events);
    }
}
