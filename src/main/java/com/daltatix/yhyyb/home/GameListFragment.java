/*
 * Hosts the game hall list: a pull-to-refresh RecyclerView fed by the activity-scoped HomeVm.
 * initData subscribes to the view model's game list, recently-played and guide-status data,
 * reports a page-view event and requests the first page. initView builds the list, the refresh
 * control and the scroll listener. Each game-list result goes through renderGameList, which
 * replaces or appends rows, updates the header, toggles the error page and sets the load-more
 * state. After a refresh, the adapter is asked which completely visible row should play. The guide
 * overlay is placed using the refresh layout and the current header's height.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.base.page.AbstractFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageGameListBinding;
import com.daltatix.yhyyb.utils.WanUtil;
import com.talratra.guang.adsource.mediatomsource.AdDetail;
import com.talratra.guang.adsource.mediatomsource.AdList;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.EventReporter;
import com.talratra.guang.adsource.mediatomsource.Logger;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;

import java.util.List;

/**
 * 游戏大厅列表
 */
public class GameListFragment extends AbstractFragment<PageGameListBinding> {
    /**
     * 本地持有的游戏列表Adapter
     */
    private GameListAdapter gameListAdapter;
    /**
     * 本地持有的游戏列表布局管理器
     */
    private LinearLayoutManager layoutManager;
    /**
     * 记录是否展示过新手引导窗口
     */
    private boolean mIsShownGuide = false;
    /**
     * The header currently attached to the adapter, or null. It is kept so it can be removed later
     * and so showGuide can offset by its height.
     */
    private View mRecentlyPlayHeaderView = null;

    @Override
    public void initData() {
        // 查看是否有数据
        HomeVm viewModel = HomeVm.get(getActivity());
        // These observers are bound to this fragment's lifecycle, so callbacks stop once it is
        // destroyed.
        viewModel.getGameList().observe(this, this::renderGameList);
        viewModel.getUserRecentlyPlayLiveData().observe(this, this::onRecentlyPlayChanged);
        viewModel.getEmbedGameSecondLaunchLive().observe(this, gameBean -> {
        });
        // 监听是否展示新手引导界面，如果展示，就准备弹出引导悬浮窗
        HomeVm.get(getActivity()).getGuideStatus().observe(this, this::onGuideStatusChanged);

        String from = "";
        Bundle agrs = getArguments();
        if (agrs != null) {
            // Reads the value newInstance stored. A missing key gives an empty string, and then
            // the source field is left out of the page event.
            from = getArguments().getString(StringDecoder.decode(""), "");
        }
        // 页面展示埋点
        EventReporter.EventBuilder builder = EventReporter.newEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""));
        if (!from.isEmpty()) {
            builder.put(StringDecoder.decode(""), from);
        }
        builder.send();

        AppPrefsStore.getInstance().saveDateMark();

        // true asks for the first page; load-more requests pass false.
        loadData(true);
    }

    private void onGuideStatusChanged(Boolean isShowGuide) {
        // 接收到引导页面展示状态变化了，再展示引导弹窗
        if (isShowGuide) {
            // showGuide reads resources and converts sizes through the activity, so it only runs
            // while the fragment is attached.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            showGuide();
        }
    }

    private void onRecentlyPlayChanged(AdList itemBean) {
        // 刷新试玩列表
        updateRecentlyPlayHeader(itemBean);
    }

    @Override
    public void initView() {
        if (!StringDecoder.decode("").equals(StringDecoder.decode(""))) {
            binding.gameTitleImg.setOnLongClickListener(GameListFragment.this::onTitleLongClick);
        }
        // 给下拉刷新控件设置样式
        binding.swipeRefreshLayout.setRefreshing(true);
        binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_blue_light);
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        // 列表数据
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // 设置布局管理器
        binding.gameRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notifyItemChanged calls from play-position updates redraw a
        // row in place instead of cross-fading it.
        binding.gameRecyclerView.setItemAnimator(null);
        binding.gameRecyclerView.setHasFixedSize(true);
        // 根据列表数据填充界面
        gameListAdapter = new GameListAdapter(WanUtil.createMediaController(getContext()));
        binding.gameRecyclerView.setAdapter(gameListAdapter);
        // 监听列表滚动
        binding.gameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is only recalculated once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动，找到当前完整显示的视频，开始播放
                    updateFirstCompletelyVisibleItemPosition();
                }
            }
        });

        gameListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // false asks the view model for the next page rather than a refresh.
                loadData(false);
            }
        });

    }

    private boolean onTitleLongClick(View v) {
        startActivity(new Intent(getActivity(), TestFragment.class));
        return false;
    }

    private void renderGameList(HomeVm.GameList gameListState) {
        // 刷新试玩
        List<AdDetail> dataList = gameListState.games;
        // Only successful results update the header from their ad list.
        if (gameListState.success) {
            updateRecentlyPlayHeader(gameListState.adList);
        }

        // A successful result is handled as a full refresh: non-empty data replaces the rows, and
        // empty data shows the error page and clears them. Any other result is appended as a
        // further page, and addListData ignores a null or empty list.
        if (gameListState.success) {
            binding.swipeRefreshLayout.setRefreshing(false);
            // 首页
            if (dataList != null && !dataList.isEmpty()) {
                gameListAdapter.resetData(dataList);
                // 隐藏错误界面
                hidePageError();
                afterRefreshGameList(gameListState.adList);
            } else {
                // 展示错误界面
                showPageError();
                gameListAdapter.clearData();
            }
        } else {
            gameListAdapter.addListData(dataList);
        }

        // loadMoreEnd shows the end state and stops further load-more callbacks. loadMoreComplete
        // re-arms the module for the next page.
        if (!gameListState.hasMore) {
            // 结束加载
            gameListAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            // 重置加载状态
            gameListAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    private void updateRecentlyPlayHeader(AdList itemBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A null result counts as having no red bag.
        boolean hasRedBag = itemBean != null && itemBean.hasRedBag;
        GameListHeaderView headerView = new GameListHeaderView(context)
                .setRecentlyPlayBean(itemBean)
                .setRedBag(hasRedBag);
        // The adapter's setHeaderView replaces an existing header at the same index instead of
        // stacking another. When nothing should show, the earlier header is removed and the
        // reference cleared, so showGuide no longer adds its height.
        if (headerView.shouldShow()) {
            gameListAdapter.setHeaderView(headerView);
            mRecentlyPlayHeaderView = headerView;
        } else {
            if (mRecentlyPlayHeaderView != null) {
                gameListAdapter.removeHeaderView(mRecentlyPlayHeaderView);
                mRecentlyPlayHeaderView = null;
            }
        }
    }

    private void afterRefreshGameList(AdList itemBean) {
        HomeVm viewModel = HomeVm.get(getActivity());
        // The cold-start step runs once per fragment instance, on the first non-empty successful
        // refresh. Later refreshes skip it.
        if (!mIsShownGuide) {
            Bundle args = getArguments();
            boolean clickedWithdraw = false;
            if (args != null) {
                clickedWithdraw = args.getBoolean(StringDecoder.decode(""), false);
            }
            viewModel.coldStartBall(itemBean, clickedWithdraw);
            mIsShownGuide = true;
        }
        // Runs after the rows are replaced, so playback starts without waiting for a scroll.
        updateFirstCompletelyVisibleItemPosition();
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.log(StringDecoder.decode(""),
                StringDecoder.decode(""));
    }

    /**
     * 查找列表中第一个完整可见ItemView的位置
     */
    private void updateFirstCompletelyVisibleItemPosition() {
        // Either value can be RecyclerView.NO_POSITION (-1) when no row is fully visible.
        // changePlayPos clamps both.
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        gameListAdapter.changePlayPos(firstVisibleItemPosition, lastVisibleItemPosition);
    }

    @Override
    public PageGameListBinding getBinding(LayoutInflater inflater, ViewGroup parent) {
        return PageGameListBinding.inflate(inflater, parent, false);
    }

    private void hidePageError() {
        binding.swipeRefreshLayout.setVisibility(View.VISIBLE);
        binding.pageError.getRoot().setVisibility(View.GONE);
    }

    private void showPageError() {
        binding.swipeRefreshLayout.setVisibility(View.GONE);
        binding.pageError.getRoot().setVisibility(View.VISIBLE);
        // The retry listener is set each time the error page appears, replacing the earlier one.
        binding.pageError.getRoot().setOnClickListener(this::onErrorRetryClick);
    }

    @SensorsDataInstrumented
    private void onErrorRetryClick(View v) {
        hidePageError();
        // The spinner is turned on by hand because a retry is not started by a pull gesture.
        binding.swipeRefreshLayout.setRefreshing(true);
        loadData(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 下拉刷新动作的回调
     */
    private void onRefresh() {
        loadData(true);
    }

    private void loadData(boolean first) {
        HomeVm.get(getActivity()).requestGameList(first);
    }

    /**
     * Both values are stored as fragment arguments so they survive recreation. initData and
     * afterRefreshGameList read them back under the same keys.
     */
    public static GameListFragment newInstance(boolean clickedWithDraw, @Nullable String from) {
        GameListFragment fragment = new GameListFragment();
        Bundle params = new Bundle();
        params.putBoolean(StringDecoder.decode(""), clickedWithDraw);
        params.putString(StringDecoder.decode(""), from);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * 弹出引导悬浮窗
     */
    private void showGuide() {
        // The anchor's x is the refresh layout's left edge, moved right by the default margin.
        int x = (binding.swipeRefreshLayout.getLeft() +
                WanUtil.dpToPx(getActivity(), getResources().getDimension(R.dimen.margin_default)));
        int y = binding.swipeRefreshLayout.getTop();
        // With a header shown, y moves below it so the guide lines up with the first game row.
        // getHeight is 0 if the header has not been laid out yet.
        if (mRecentlyPlayHeaderView != null) {
            // 有试玩模块，加上试玩模块高度
            y += mRecentlyPlayHeaderView.getHeight();
        }
        if (getContext() == null) {
            return;
        }
        new GuideDialogView(getContext())
                .setAnchorPosition(new Pair<>(x, y))
                .show(binding.flGuide);
    }

}
