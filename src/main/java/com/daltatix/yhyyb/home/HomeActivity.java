/*
 * Runs the app's home screen: a ViewPager2 of tab pages driven by a bottom tab view, with the set
 * of tabs chosen at start-up from VIP status, feature switches and user eligibility. initView
 * reads the launch intent's dispatch result, builds homeTabs, then wires the pager adapter, badges
 * and selection listener before selecting the first tab. initData registers for bus events,
 * observes HomeVm LiveData that trigger dialogs, guides and badges, and then moves to any redirect
 * tab carried by the launch. homeTabs and currentIndex are the shared state behind selection, back
 * handling, tracking, resume and every event handler; tab lookups by code find nothing until
 * createHomeTabs has filled homeTabs.
 */
package com.daltatix.yhyyb.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageHomeBinding;
import com.daltatix.yhyyb.home.classification.GameClassificationFragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Fragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel;
import com.daltatix.yhyyb.home.mine.MineFragment;
import com.daltatix.yhyyb.home.outside_jump.OutsideJumpGameFragment;
import com.daltatix.yhyyb.home.tiktok.TiktokFragment;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewFragment;
import com.talratra.guang.adsource.mediatomsource.ActivityTracker;
import com.talratra.guang.adsource.mediatomsource.AdConfig3;
import com.talratra.guang.adsource.mediatomsource.AdController;
import com.talratra.guang.adsource.mediatomsource.EventReporter;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.CplGameGuideInfo;
import com.talratra.guang.adsource.mediatomsource.DeepLinkEvent;
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo;
import com.talratra.guang.adsource.mediatomsource.EventBus;
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch;
import com.talratra.guang.adsource.mediatomsource.GameIntentionItem;
import com.talratra.guang.adsource.mediatomsource.GameTaskTabEvent;
import com.talratra.guang.adsource.mediatomsource.HomeNotifyEvent;
import com.talratra.guang.adsource.mediatomsource.HomeTab;
import com.talratra.guang.adsource.mediatomsource.HotStartEvent;
import com.talratra.guang.adsource.mediatomsource.Logger;
import com.talratra.guang.adsource.mediatomsource.RecentPlayRefreshEvent;
import com.talratra.guang.adsource.mediatomsource.SignUpPopInfo;
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;
import com.talratra.guang.adsource.mediatomsource.SwitchGameTabEvent;
import com.talratra.guang.adsource.mediatomsource.WelfareCenterInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Every access to the inherited binding field is cast to PageHomeBinding to reach the pager, the
 * bottom tab view and the guide image.
 */
public class HomeActivity extends AbstractActivity<PageHomeBinding> {

    /**
     * Hands back the fragments that were already created for each HomeTab instead of building new
     * pages per position, so each tab keeps the single page object stored in its HomeTab.
     */
    public final static class HomeTabPagerAdapter extends FragmentStateAdapter {

        private final List<Fragment> fragments;

        public HomeTabPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position i maps to list index i, and initView builds the list in homeTabs order, so
            // pager position and tab index always agree.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        // 以页面实例为 id：重建后恢复的旧页面不在列表中，被移除，显示的是 tab 持有的页面
        @Override
        public long getItemId(int position) {
            // The id comes from the page object's hash code widened to long; containsItem has to
            // derive ids the same way or the pager would discard pages it still shows.
            return fragments.get(position).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            // A linear scan over the handful of tabs; it matches an id only when it equals the
            // hash code of one of the current page objects.
            for (Fragment fragment : fragments) {
                if (fragment.hashCode() == itemId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Lets onResume skip the very first resume, so the recent-play refresh and homeActResume run
     * only when the user comes back to this screen.
     */
    private boolean isFirstResume = true;
    /**
     * Assigned once in initView while the pager is wired.
     */
    private HomeTabPagerAdapter viewPagerAdapter;

    /**
     * Launch dispatch result, set only when the dispatcher returns an ExistingActivity for the
     * intent. Its payload's jump tab is used three ways: as the game list topic code, as the
     * redirect tab in dispatch, and as the page code sent with game intention answers.
     */
    private InnerLaunchDispatcher.DispatchResult.ExistingActivity initialPop2Home;

    /**
     * Index into homeTabs of the selected tab. onTabSelected updates it before moving the pager,
     * and back handling, tracking, resume and hot start all read it.
     */
    private int currentIndex = 0;

    /**
     * The order of this list fixes both pager positions and bottom tab order. createHomeTabs
     * refills it in place rather than replacing the reference.
     */
    private List<HomeTab> homeTabs = new ArrayList<>();
    /**
     * Either badge stays null when its tab is absent or its tab view cannot be found, so every use
     * checks for null first.
     */
    private Badge tabTiktokBadge;
    private Badge tabMineBadge;

    /**
     * Set by RecentPlayRefreshEvent. The next non-first onResume passes it to the refresh and then
     * clears it, so each event forces exactly one refresh.
     */
    private boolean isForceRefreshGameOnResume; // 返回首页时强制刷新「最近游玩」

    public static void launch(Activity caller) {
        Intent intent = new Intent(caller, HomeActivity.class);
        caller.startActivity(intent);
    }

    /**
     * The jump target is stored as an extra only when it is non-null and non-empty, so the
     * receiver cannot tell an empty target from a missing one.
     */
    public static void launch(Activity caller, @Nullable String jumpTarget) {
        Intent intent = new Intent(caller, HomeActivity.class);
        if (!StringUtils.isEmpty(jumpTarget)) {
            intent.putExtra(StringDecoder.decode(""), jumpTarget);
        }
        caller.startActivity(intent);
    }

    /**
     * CLEAR_TASK takes effect only together with NEW_TASK. It removes every activity in the task,
     * so this screen becomes the new root and a Context that is not an Activity can start it.
     */
    public static void launchAndClearTask(Context caller) {
        Intent intent = new Intent(caller, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.startActivity(intent);
    }

    public static void launchAndClearTask(Context caller, @Nullable Intent intent0) {
        // When an intent is passed, setClass retargets that same object in place, so its extras
        // and data reach this screen and the caller's intent is modified too.
        Intent intent = intent0 == null ? new Intent(caller, HomeActivity.class) : intent0.setClass(
                caller, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.startActivity(intent);
    }

    /**
     * Combines the optional jump-target extra of launch(Activity, String) with the clear-task
     * behaviour.
     */
    public static void launchAndClearTask(Context caller, @Nullable String jumpTarget) {
        Intent intent = new Intent(caller, HomeActivity.class);
        if (!StringUtils.isEmpty(jumpTarget)) {
            intent.putExtra(StringDecoder.decode(""), jumpTarget);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.startActivity(intent);
    }

    /**
     * Adds a boolean marker plus the uuid and game code as string extras. NEW_TASK lets a plain
     * Context start it, but the existing task is not cleared.
     */
    public static void launchWithGame(
            Context context, @NonNull String uuid, @NonNull String gameCode
    ) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), uuid);
        intent.putExtra(StringDecoder.decode(""), gameCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like launchWithGame, except the game name is added only when it is non-empty while the
     * package name is always added.
     */
    public static void launchWithShortcut(
            Context context, @NonNull String gameId, @NonNull String packageName, @Nullable String gameName
    ) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), gameId);
        if (!StringUtils.isEmpty(gameName)) {
            intent.putExtra(StringDecoder.decode(""), gameName);
        }
        intent.putExtra(StringDecoder.decode(""), packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public PageHomeBinding getBinding(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to the parent, leaving attachment to the base activity.
        return PageHomeBinding.inflate(inflater, parent, false);
    }

    /**
     * Builds the tab list from user state. VIP users always get games, classification, Tiktok and
     * mine. Other users get games and classification, then an optional outside-jump tab, an
     * optional Tiktok tab, then mine. For example, a non-VIP user with both switches on gets five
     * tabs with mine at index 4; with both off they get three tabs with mine at index 2.
     */
    private void createHomeTabs() {
        List<HomeTab> tabs = new ArrayList<>();
        String userId = "";
        Intent intent = getIntent();
        if (intent != null) {
            // null2Length0 turns a missing extra into an empty string, so the game list is always
            // given a non-null user id.
            userId = StringUtils.null2Length0(intent.getStringExtra(StringDecoder.decode("")));
        }

        String gameTopicCode = "";
        // The topic code stays empty unless the launch dispatch produced a payload; otherwise it
        // is that payload's jump tab.
        if (this.initialPop2Home != null) {
            this.initialPop2Home.getPayload().getQueryParams();
            gameTopicCode = this.initialPop2Home.getPayload().getJumpTab();
        }

        // 选中颜色
        int seledColor = Color.parseColor(StringDecoder.decode(""));
        // 没选中颜色
        int normalColor = Color.parseColor(StringDecoder.decode(""));
        // 黑色
        int blackColor = Color.parseColor(StringDecoder.decode(""));
        // In the VIP branch the Tiktok tab does not set darkStyle, so selecting it keeps the light
        // status bar and white navigation bar. In the other branch it switches to dark.
        if (AppPrefsStore.getInstance().isVipUser()) {
            // 游戏
            HomeTab homeTab = new HomeTab(GameListV2Fragment.Companion.newInstance(false, userId, gameTopicCode),
                    R.mipmap.tab_game_sel, R.mipmap.tab_game, R.mipmap.tab_game_black, seledColor,
                    normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode(""));
            tabs.add(homeTab);

            // 游戏分类
            homeTab = new HomeTab(new GameClassificationFragment(), R.mipmap.sel_tab_game_classification_sel,
                    R.mipmap.sel_tab_game_classification, R.mipmap.sel_tab_game_classification_black, seledColor,
                    normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode(""));
            tabs.add(homeTab);

            //抖音广告
            homeTab = new HomeTab(new TiktokFragment(), R.mipmap.tab_tiktok_sel, R.mipmap.tab_tiktok,
                    R.mipmap.tab_tiktok_sel,  seledColor, normalColor, blackColor,
                    StringDecoder.decode(""), StringDecoder.decode(""));
            tabs.add(homeTab);

            //我的
            homeTab = new HomeTab(MineFragment.Companion.newInstance(), R.mipmap.tab_mine_sel,
                    R.mipmap.tab_mine, R.mipmap.tab_mine_black,  seledColor, normalColor, blackColor,
                    StringDecoder.decode(""), StringDecoder.decode(""));
            tabs.add(homeTab);
        } else {
            // The outside-jump tab needs both the feature switch and user eligibility. The same
            // flag also selects the label of the classification tab.
            boolean outside_jump_game_switch = FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode("")) && WanUtil.isUserEligible();

            // 游戏
            HomeTab homeTab = new HomeTab(GameListV2Fragment.Companion.newInstance(false, userId, gameTopicCode),
                    R.mipmap.tab_game_sel, R.mipmap.tab_game, R.mipmap.tab_game_black, seledColor,
                    normalColor, blackColor, StringDecoder.decode(""), StringDecoder.decode(""));
            tabs.add(homeTab);

            String gameClassificationText = StringDecoder.decode("");
            if (outside_jump_game_switch) {
                gameClassificationText = StringDecoder.decode("");
            }

            // 游戏分类
            homeTab = new HomeTab(new GameClassificationFragment(),
                    R.mipmap.sel_tab_game_classification_sel, R.mipmap.sel_tab_game_classification,
                    R.mipmap.sel_tab_game_classification_black, seledColor, normalColor, blackColor,
                    gameClassificationText, StringDecoder.decode(""));
            tabs.add(homeTab);

            if (outside_jump_game_switch) {
                homeTab = new HomeTab(new OutsideJumpGameFragment(),
                        R.mipmap.tab_outside_jump_game_sel, R.mipmap.tab_outside_jump_game,
                        R.mipmap.tab_outside_jump_game_black, seledColor, normalColor, blackColor,
                        StringDecoder.decode(""), StringDecoder.decode(""));
                // This is the only tab built with highlight set.
                homeTab.highlight = true;
                tabs.add(homeTab);
            }

            if (FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))) {
                //抖音广告
                homeTab = new HomeTab(new TiktokFragment(), R.mipmap.tab_tiktok_sel, R.mipmap.tab_tiktok,
                        R.mipmap.tab_tiktok_sel,  seledColor, normalColor, blackColor,
                        StringDecoder.decode(""), StringDecoder.decode(""));
                // darkStyle makes onTabSelected turn off light status bar mode and paint the
                // navigation bar black while this tab is shown.
                homeTab.darkStyle = true;
                tabs.add(homeTab);
            }

            //我的
            homeTab = new HomeTab(MineFragment.Companion.newInstance(), R.mipmap.tab_mine_sel,
                    R.mipmap.tab_mine, R.mipmap.tab_mine_black,  seledColor, normalColor, blackColor,
                    StringDecoder.decode(""), StringDecoder.decode(""));
            tabs.add(homeTab);

        }

        // Clearing and refilling keeps the same list object that the adapter setup and lookups
        // iterate.
        homeTabs.clear();
        homeTabs.addAll(tabs);
    }

    /**
     * The pulse animator of the guide image. It is non-null only while a pulse runs, and it is
     * cancelled and cleared when the outside-jump tab is selected or a new pulse replaces it.
     */
    private ValueAnimator cplTabGuideAnim;

    /**
     * Reads the animator's boxed float. If the read or cast fails, scale stays 1, so the image is
     * drawn at its natural size instead of freezing at an odd scale.
     */
    private void updateGuideScale(@NonNull ValueAnimator animation) {
        float scale = 1;
        try {
            Object obj = animation.getAnimatedValue();
            scale = (float) obj;
        } catch (Exception e) {
            // 取值失败时保持原始大小
        }
        ((PageHomeBinding) binding).ivCplTabGuide.setScaleX(scale);
        ((PageHomeBinding) binding).ivCplTabGuide.setScaleY(scale);
    }

    @Override
    public void initView() {
        // Must run before createHomeTabs, which reads initialPop2Home for the game list topic
        // code.
        parseInitialPop2Home();
        createHomeTabs();

        List<Fragment> pages = new ArrayList<>();
        // The pages copy homeTabs order, so tab index i and pager position i refer to the same
        // fragment.
        for (int i = 0; i < homeTabs.size(); i++) {
            HomeTab tab = homeTabs.get(i);
            pages.add(tab.fragment);
        }
        ((PageHomeBinding) binding).homeViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ((PageHomeBinding) binding).homeViewPager.setUserInputEnabled(false);  //禁止滚动/左右滑动切换
        ((PageHomeBinding) binding).homeViewPager.setAdapter(
                viewPagerAdapter = new HomeTabPagerAdapter(this, pages));
        ((PageHomeBinding) binding).homeViewPager.setOffscreenPageLimit(homeTabs.size());
        ((PageHomeBinding) binding).homeBottomTabView.setTabs(homeTabs);

        //创建小红点
        for (int i = 0; i < homeTabs.size(); i++) {
            // hasTip picks a badge kind from the tab code: 0 for the Tiktok tab, 1 for the mine
            // tab, and -1 leaves the tab without a badge.
            int hasTip = -1;
            HomeTab tab = homeTabs.get(i);
            String tabActionCode = tab.code;
            if (tabActionCode.equals(StringDecoder.decode(""))) { //抖音广告
                hasTip = 0;
            } else if (tabActionCode.equals(StringDecoder.decode(""))) {  //我的
                hasTip = 1;
            }

            switch (hasTip) {
                case 0:
                    // The Tiktok badge is created only while the guide flag is unset. Selecting
                    // that tab sets the flag, so the badge appears on each launch until the tab is
                    // first visited.
                    if (!AppPrefsStore.getInstance().isGuideShown()) {
                        // 抖音广告
                        RelativeLayout contentView =
                                ((PageHomeBinding) binding).homeBottomTabView.getTabView(i);
                        if (contentView != null) {
                            // An empty 28dp anchor view aligned to the tab icon's start and bottom
                            // edges; the badge is bound to this view rather than to the icon.
                            View targetView = new View(this);
                            int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(size, size);
                            params.addRule(RelativeLayout.ALIGN_START,R.id.tab_img);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.tab_img);
                            targetView.setLayoutParams(params);
                            contentView.addView(targetView);

                            // Kept in a field so onTabSelected can hide it when the Tiktok tab is
                            // opened.
                            tabTiktokBadge = new QBadgeView(this)
                                    .bindTarget(targetView)
                                    .setBadgeText("")
                                    .setBadgeBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                        }
                    }
                    break;
                case 1:
                    // 我的
                    RelativeLayout contentView = ((PageHomeBinding) binding).homeBottomTabView.getTabView(i);
                    if (contentView != null) {
                        View targetView = new View(this);
                        int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(size, size);
                        params.addRule(RelativeLayout.ALIGN_START, R.id.tab_img);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                        targetView.setLayoutParams(params);
                        contentView.addView(targetView);

                        tabMineBadge = new QBadgeView(this)
                                .bindTarget(targetView)
                                .setBadgeText("")
                                .setBadgeBackgroundColor(Color.parseColor(StringDecoder.decode("")));
                        // The mine badge starts hidden. Only updateMineBadge shows it, when HomeVm
                        // reports a reward.
                        tabMineBadge.hide(false);
                    }
                    break;
            }

        }

        ((PageHomeBinding) binding).homeBottomTabView.setSelectedListener(
                new HomeBottomTabView.SelectedListener() {

                    @Override
                    public void onTabSelected(int index) {
                        // The old index is captured before it is overwritten, because
                        // MineFragment's switch hook and trackTab both need the previous tab.
                        int oldIndex = currentIndex;
                        currentIndex = index;

                        HomeTab prevTab = homeTabs.get(oldIndex);

                        HomeTab curTab = homeTabs.get(currentIndex);
                        if (curTab.fragment instanceof MineFragment) {
                            ((MineFragment) curTab.fragment).onHomeTabSwitch(prevTab.code);
                            if (tabMineBadge != null) {
                                tabMineBadge.hide(false);
                            }
                        } else if (curTab.fragment instanceof TiktokFragment) {
                            // Persisting the flag means the next initView will not create the
                            // Tiktok badge at all.
                            AppPrefsStore.getInstance().setGuideShown();
                            if (tabTiktokBadge != null) {
                                tabTiktokBadge.hide(false);
                            }
                        } else if (curTab.fragment instanceof OutsideJumpGameFragment) {
                            ((PageHomeBinding) binding).ivCplTabGuide.setVisibility(View.GONE);
                            // Reaching the guided tab ends the guide: the image is hidden and the
                            // endless pulse is stopped and dropped.
                            if (cplTabGuideAnim != null) {
                                cplTabGuideAnim.cancel();
                                cplTabGuideAnim = null;
                            }
                        }

                        // The status bar and navigation bar style is reapplied on every selection,
                        // so leaving a dark tab restores the light style.
                        if (curTab.darkStyle) {
                            BarUtils.setStatusBarLightMode(HomeActivity.this, false);
                            BarUtils.setNavBarColor(HomeActivity.this, Color.BLACK);
                        } else {
                            BarUtils.setStatusBarLightMode(HomeActivity.this, true);
                            BarUtils.setNavBarColor(HomeActivity.this, Color.WHITE);
                        }

                        ((PageHomeBinding) binding).homeViewPager.setCurrentItem(index, false);

                        // Reports only after the pager has moved, using the indices captured
                        // above.
                        trackTab(oldIndex, currentIndex);
                    }

                    // Reselecting the current tab is ignored.
                    @Override
                    public void onTabReselected(int index) {}
                });

        ((PageHomeBinding) binding).homeBottomTabView.selectTab(0);
    }

    // splash ww跳转，弹窗，重定向
    private void parseInitialPop2Home() {
        // Without an intent, initialPop2Home stays null, and no topic code or redirect is applied.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        InnerLaunchDispatcher.DispatchResult result =
                InnerLaunchDispatcher.Companion.getInstance().dispatchExisting(intent);
        // Any other dispatch result type is dropped here, leaving initialPop2Home null.
        if (result instanceof InnerLaunchDispatcher.DispatchResult.ExistingActivity) {
            initialPop2Home = (InnerLaunchDispatcher.DispatchResult.ExistingActivity) result;
        }
    }

    /**
     * Moves to the payload's jump tab when one is present. If no tab carries that code,
     * execSwitchTab does nothing and the first tab stays selected.
     */
    private void dispatch() {
        if (initialPop2Home != null) {
            String curRedirectPage = initialPop2Home.getPayload().getJumpTab();
            if (!StringUtils.isEmpty(curRedirectPage)) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + curRedirectPage);
                execSwitchTab(curRedirectPage, false);
            }
        }
    }

    /// 执行tab切换
    private void execSwitchTab(String tabSymbol, boolean execSwitchInner) {
        // Selection goes through the bottom tab view, the same entry point initView uses for the
        // first tab. A code that matches no tab gives -1 and changes nothing.
        int index = indexOfTab(tabSymbol);
        if (index >= 0) {
            ((PageHomeBinding) binding).homeBottomTabView.selectTab(index);
        }
    }

    /// 执行游戏切换tab
    private void switchToDefaultTab() {
        // Switches to the tab whose code is the decoded constant; when no such tab exists nothing
        // changes.
        execSwitchTab(StringDecoder.decode(""), false);
    }

    /**
     * Anchors the dialog to the on-screen position and size of the tab at index 1, which is the
     * classification tab in both tab lists. Nothing is shown if that view or the data is null.
     */
    private void showEmbedGameWinningIdea(EmbedGameWinningIdeaInfo data) {
        int[] location = new int[2];
        RelativeLayout targetView = ((PageHomeBinding) binding).homeBottomTabView.getTabView(1);
        if (targetView == null || data == null) {
            return;
        }
        // getLocationOnScreen fills location with the view's x in element 0 and y in element 1.
        targetView.getLocationOnScreen(location);
        HomeDialogPopManager.Companion.getInstance().showEmbedGameWinningIdeaV2Dialog(this,
                data, location, targetView.getWidth(), targetView.getHeight());
    }

    private void showCplGameGuideDialog(CplGameGuideInfo data) {
        // Skips the dialog while another instance is showing, and also when no tab carries the
        // required code.
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }
        HomeTab targetTab = CollectionUtils.find(homeTabs, new CollectionUtils.Predicate<HomeTab>() {
            @Override
            public boolean evaluate(HomeTab object) {
                return object.code.equals(StringDecoder.decode(""));
            }
        });
        if (targetTab == null) {
            return;
        }
        // Confirming the dialog switches tabs through switchToDefaultTab.
        HomeDialogPopManager.Companion.getInstance().showCPLGameGuideDialog(this, data, new Runnable() {
            @Override
            public void run() {
                //切换tab
                switchToDefaultTab();
            }
        });
    }

    /**
     * The guard on the image's visibility stops a second call from restarting the pulse or
     * counting again. The guide is also skipped while the guide dialog is showing or when the
     * target tab is absent.
     */
    private void showCplTabGuide(Boolean show) {
        if (((PageHomeBinding) binding).ivCplTabGuide.getVisibility() == View.VISIBLE) {
            return;
        }

        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }

        HomeTab targetTab = CollectionUtils.find(homeTabs, new CollectionUtils.Predicate<HomeTab>() {
            @Override
            public boolean evaluate(HomeTab object) {
                return object.code.equals(StringDecoder.decode(""));
            }
        });
        if (targetTab == null) {
            return;
        }

        ((PageHomeBinding) binding).ivCplTabGuide.setVisibility(View.VISIBLE);
        //记录cpl首页引导的次数
        AppPrefsStore.getInstance().recordHourlyCount();
        //需要让异形引导缩放显示

        if (cplTabGuideAnim != null) {
            // Cancels a leftover animator before a new one is assigned, so two listeners never
            // drive the same image.
            cplTabGuideAnim.cancel();
            cplTabGuideAnim = null;
        }
        // Scales from 1.0 to 1.08 over 500 ms, then reverses, repeating forever: 1.0 to 1.08 and
        // back takes one second per cycle until cancel is called.
        cplTabGuideAnim = ValueAnimator.ofFloat(1.0f, 1.08f);
        cplTabGuideAnim.setRepeatMode(ValueAnimator.REVERSE);
        cplTabGuideAnim.setRepeatCount(ValueAnimator.INFINITE);
        cplTabGuideAnim.setDuration(500);
        cplTabGuideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                updateGuideScale(animation);
            }
        });
        cplTabGuideAnim.start();
    }

    /**
     * Returns the index of the first tab whose code equals tabSymbol, or -1 when none matches or
     * homeTabs is still empty.
     */
    private int indexOfTab(String tabSymbol) {
        int ret = -1;
        for (int i = 0; i < homeTabs.size(); i++) {
            HomeTab tab = homeTabs.get(i);
            if (tab.code.equals(tabSymbol)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    public void initData() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Registration is paired with the unregister call in onDestroy; the @Subscribe handlers
        // below receive events only while registered.
        EventBus.getDefault().register(this);
        // Each observer is bound to this activity's lifecycle, so dialogs are shown only while the
        // screen is active.
        HomeVm vm = HomeVm.get(this);
        vm.getEmbedGameWinningIdeaLive().observe(this, data -> {
            showEmbedGameWinningIdea(data);
        });
        vm.getCPLGameGuideLive().observe(this, data -> {
            showCplGameGuideDialog(data);
        });
        vm.getCPLGameTabGuideUILive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                showCplTabGuide(show);
            }
        });

        //签到弹窗提示
        vm.getSignUpPopLive().observe(this, new Observer<SignUpPopInfo>() {
            @Override
            public void onChanged(SignUpPopInfo data) {
                showSignUpPopDialog(data);
            }
        });

        vm.getSpeedPassLive().observe(this, new Observer<SpeedPassInfo>() {
            @Override
            public void onChanged(SpeedPassInfo data) {
                // vm is captured so that dismissing either speed-pass dialog can call back into
                // it.
                showSpeedPassDialog(vm, data);
            }
        });

        vm.getCplFastMakeLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                showCplFastMakeDialog(show);
            }
        });

        vm.getBrandPageBallLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                showBrandPageDialog(show);
            }
        });

        vm.getWelfareCenterBallLive().observe(this, new Observer<WelfareCenterInfo>() {
            @Override
            public void onChanged(WelfareCenterInfo data) {
                showWelfareCenterDialog(data);
            }
        });

        //小红点方式
        vm.getShowCPLReward2MineLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                updateMineBadge(show);
            }
        });

        vm.getGameIntentionBallLive().observe(this, data -> {
            showGameIntentionDialog(data);
        });

        // Runs after the observers are attached, so a redirect made here happens with the LiveData
        // hooks already in place.
        dispatch();
    }

    /**
     * Both outcomes are reported to HomeVm with the launch payload's jump tab as page code, or an
     * empty string when there was no payload. Cancelling sends an empty option list.
     */
    private void showGameIntentionDialog(AdConfig3 data) {
        // 展示
        GameIntentionDialog.Companion.show(this, data, new GameIntentionDialog.GameIntentionCallback() {
            @Override
            public void onOptionsSelected(@NonNull List<GameIntentionItem> data) {
                String pageCode = initialPop2Home != null ? initialPop2Home.getPayload().getJumpTab() : "";
                HomeVm.get(HomeActivity.this).gameIntentionResponse(data, pageCode);
            }

            @Override
            public void onCancel() {
                // 取消时不上报选项
                String pageCode = initialPop2Home != null ? initialPop2Home.getPayload().getJumpTab() : "";
                HomeVm.get(HomeActivity.this).gameIntentionResponse(new ArrayList<>(), pageCode);
            }
        });
    }

    private void showBrandPageDialog(Boolean show) {
        HomeDialogPopManager.Companion.getInstance().showBrandPageDialog(HomeActivity.this,
                new BrandPageDialog.BrandPageDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming opens the feedback page with an empty extra argument.
                        WanUtil.openFeedbackPage(HomeActivity.this, "");
                    }

                    @Override
                    public void onDismiss() {}
                });
    }

    private void showWelfareCenterDialog(WelfareCenterInfo data) {
        HomeDialogPopManager.Companion.getInstance().showWelfareCenterDialog(HomeActivity.this,
                data, new WelfareCenterDialog.Callback2() {
                    @Override
                    public void onConfirm() {
                        // Confirming opens the coupon page with an empty extra argument.
                        WanUtil.openCouponPage(HomeActivity.this, "");
                    }

                    @Override
                    public void onDismiss() {}
                });
    }

    /**
     * Does nothing when the mine tab's badge was never created. A true value sets the badge text
     * again; false hides the badge.
     */
    private void updateMineBadge(Boolean show) {
        if (tabMineBadge == null) {
            return;
        }
        if (show) {
            tabMineBadge.setBadgeText("");
        } else {
            tabMineBadge.hide(false);
        }
    }

    private void showCplFastMakeDialog(Boolean show) {
        // The dialog is offered only when a tab with the target code exists, so its confirm action
        // always has a tab to switch to.
        HomeTab targetTab = CollectionUtils.find(homeTabs, new CollectionUtils.Predicate<HomeTab>() {
            @Override
            public boolean evaluate(HomeTab object) {
                return object.code.equals(StringDecoder.decode(""));
            }
        });
        if (targetTab == null) {
            return;
        }

        HomeDialogPopManager.Companion.getInstance().showCPLFastMakeDialog(HomeActivity.this,
                new CPLFastMakeDialog.CPLFastMakeDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // The task-tab event is posted before switching tabs, so subscribers
                        // receive it before the selection changes.
                        EventBus.getDefault().post(new GameTaskTabEvent(-2L));

                        execSwitchTab(StringDecoder.decode(""), false);
                    }

                    @Override
                    public void onDismiss() {}
                });
    }

    private void showSpeedPassDialog(HomeVm vm, SpeedPassInfo data) {
        // An empty item list shows SpeedPassDialog; a non-empty list shows SpeedPass2Dialog. Both
        // open the message page on confirm and call showSpeedPassEnter on dismiss.
        if (data.getItems().isEmpty()) {
            HomeDialogPopManager.Companion.getInstance().showSpeedPassDialog(HomeActivity.this,
                    data, new SpeedPassDialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            WanUtil.openMessagePage(HomeActivity.this, StringDecoder.decode(""));
                        }

                        @Override
                        public void onDismiss() {
                            vm.showSpeedPassEnter();
                        }
                    });
        } else {
            HomeDialogPopManager.Companion.getInstance().showSpeedPass2Dialog(HomeActivity.this,
                    data, new SpeedPass2Dialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            WanUtil.openMessagePage(HomeActivity.this, StringDecoder.decode(""));
                        }

                        @Override
                        public void onDismiss() {
                            vm.showSpeedPassEnter();
                        }
                    });
        }
    }

    /**
     * Maps the old and new tab codes to report symbols and sends one tab-switch event. A code with
     * no mapping is reported as an empty string.
     */
    private void trackTab(int oldIndex, int newIndex) {
        HomeTab prevTab = homeTabs.get(oldIndex);
        HomeTab curTab = homeTabs.get(newIndex);

        String fromSymbol;
        String fromCode = prevTab.code;
        if (fromCode.equals(StringDecoder.decode(""))) {  //游戏
            // Leaving the first tab reports one of two symbols, depending on whether HomeVm's
            // guide type is 2.
            if (HomeVm.get(this).getGuideType() == 2) {
                fromSymbol = StringDecoder.decode("");
            } else {
                fromSymbol = StringDecoder.decode("");
            }
        } else if (fromCode.equals(StringDecoder.decode(""))) {
            fromSymbol = StringDecoder.decode("");
        } else if (fromCode.equals(StringDecoder.decode(""))) {  //我的
            fromSymbol = StringDecoder.decode("");
        } else if (fromCode.equals(StringDecoder.decode(""))) {
            fromSymbol = StringDecoder.decode("");
        } else if (fromCode.equals(StringDecoder.decode(""))) {  //抖音广告
            fromSymbol = StringDecoder.decode("");
        } else if (fromCode.equals(StringDecoder.decode(""))) {
            fromSymbol = StringDecoder.decode("");
        } else {
            fromSymbol = "";
        }

        String toSymbol;
        String toCode = curTab.code;
        if (toCode.equals(StringDecoder.decode(""))) {  //游戏
            toSymbol = StringDecoder.decode("");
        } else if (toCode.equals(StringDecoder.decode(""))) {
            toSymbol = StringDecoder.decode("");
        } else if (toCode.equals(StringDecoder.decode(""))) {  //我的
            toSymbol = StringDecoder.decode("");
        } else if (toCode.equals(StringDecoder.decode(""))) {
            toSymbol = StringDecoder.decode("");
        } else if (toCode.equals(StringDecoder.decode(""))) {  //抖音广告
            toSymbol = StringDecoder.decode("");
        } else if (toCode.equals(StringDecoder.decode(""))) {
            toSymbol = StringDecoder.decode("");
        } else {
            toSymbol = "";
        }

        EventReporter.newEvent(StringDecoder.decode(""))  //底部tab切换
                .put(StringDecoder.decode(""), toSymbol)
                .put(StringDecoder.decode(""), fromSymbol)
                .send();
    }

    private void showSignUpPopDialog(SignUpPopInfo data) {
        HomeDialogPopManager.Companion.getInstance().showGameEnhancedRedPacketDailyCashDialog(
                HomeActivity.this, data, new GameEnhancedRedPacketDailyCashDialog.Callback2() {
                    @Override
                    public void onConfirm() {
                        // Jump type 2 opens the privacy page and 3 opens the notice page; any
                        // other value only closes the dialog.
                        if (data.getJumpType() == 2) {
                            WanUtil.openPrivacyPage(HomeActivity.this, StringDecoder.decode(""));
                        } else if (data.getJumpType() == 3) {
                            WanUtil.openNoticePage(HomeActivity.this, StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onDismiss() {}
                });
    }

    @Override
    public void onBackPressed() {
        // On any tab after the first, a web page tab may consume back for its own history;
        // otherwise back returns to the first tab. On the first tab the exit dialog is shown.
        // Because super is not called, back never finishes the activity directly, and a negative
        // index does nothing.
        if (currentIndex >= 1) {
            if (currentIndex < homeTabs.size()) {
                HomeTab tab = homeTabs.get(currentIndex);
                if (tab.fragment instanceof WzWebViewFragment
                        && ((WzWebViewFragment) tab.fragment).onBackPress()) {
                    return;
                }
            }

            ((PageHomeBinding) binding).homeBottomTabView.selectTab(0);
            return;
        } else if (currentIndex == 0) {
            ExitDialogFragment.show(getSupportFragmentManager());
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A toast is shown only when the activity is recreated from saved state while the ad
        // controller still has pending items.
        if (savedInstanceState != null && AdController.getInstance().getPendingCount() > 0) {
            ToastUtils.showShort(StringDecoder.decode(""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchGameTabEvent e) {
        // Selects the target tab when it exists, but the tab-switch event is sent either way,
        // carrying the event's source.
        int tabIndex = indexOfTab(StringDecoder.decode(""));
        if (tabIndex >= 0) {
            ((PageHomeBinding) binding).homeBottomTabView.selectTab(tabIndex);
        }

        EventReporter.newEvent(StringDecoder.decode(""))  //底部tab切换
                .put(StringDecoder.decode(""), e.source)
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .send();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeepLinkEvent event) {
        // Deep links reuse execSwitchTab, so an unknown tab code is ignored.
        execSwitchTab(event.tabCode, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeNotifyEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecentPlayRefreshEvent event) {
        // 用户返回首页 onResume 时强制刷新「最近游玩」
        isForceRefreshGameOnResume = true;
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only logged: tabs and the redirect, both built from getIntent during
        // setup, are not rebuilt.
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public void onPause() {
        super.onPause();
        AppPrefsStore.getInstance().loadLaunchCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity tracker is told on every resume, including the first one.
        ActivityTracker.INSTANCE.onActivityResumed(this);

        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // The game list ViewModel is scoped to this activity, so it is the same instance the
            // game tab's page can obtain. The flag is passed and then reset, so only the first
            // return after a RecentPlayRefreshEvent forces the refresh.
            new ViewModelProvider(this).get(GameListV2ViewModel.class)
                    .refreshRecentPlayOnHomeResume(isForceRefreshGameOnResume);
            isForceRefreshGameOnResume = false;
            int tabIndex = currentIndex;
            String tabCode = null;
            // The bounds check yields a null tab code rather than throwing if currentIndex is out
            // of range.
            if (tabIndex >= 0 && tabIndex < homeTabs.size()) {
                tabCode = homeTabs.get(tabIndex).code;
            }
            HomeVm.get(this).homeActResume(tabCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HotStartEvent e) {
        // Passes the current tab code, or null when currentIndex is out of range, to HomeVm's
        // hot-start handler.
        int tabIndex = currentIndex;
        String tabCode = null;
        if (tabIndex >= 0 && tabIndex < homeTabs.size()) {
            tabCode = homeTabs.get(tabIndex).code;
        }
        HomeVm.get(this).hotStartBall(tabCode);

        // The extra event is sent only when the tab with the target code exists and is the one
        // currently selected.
        int targetTabIndex = indexOfTab(StringDecoder.decode(""));
        if (targetTabIndex >= 0 && currentIndex == targetTabIndex) {
            EventReporter.newEvent(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send();
        }
    }
}
