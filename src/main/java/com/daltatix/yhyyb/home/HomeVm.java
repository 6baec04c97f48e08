/*
 * Backs the home screen. It gates popup and floating-ball requests on stored preferences, hands
 * them to HomePopHelper, and turns each PopResult subtype into a value on its own LiveData for the
 * UI to observe. A game-intention flow runs alongside and shares three boolean flags with the
 * popup paths. While an intention request is pending, a cold start is deferred and a hot start is
 * skipped. A deferred cold start is replayed once the intention result arrives, and a successful
 * submission makes the next winning-idea popup also trigger a home list refresh.
 */
package com.daltatix.yhyyb.home;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.talratra.guang.adsource.mediatomsource.AdConfig3;
import com.talratra.guang.adsource.mediatomsource.AdDetail;
import com.talratra.guang.adsource.mediatomsource.AdList;
import com.talratra.guang.adsource.mediatomsource.EventReporter;
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore;
import com.talratra.guang.adsource.mediatomsource.CplGameGuideInfo;
import com.talratra.guang.adsource.mediatomsource.GameApi;
import com.talratra.guang.adsource.mediatomsource.GameIntentionItem;
import com.talratra.guang.adsource.mediatomsource.Logger;
import com.talratra.guang.adsource.mediatomsource.SignUpPopInfo;
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo;
import com.talratra.guang.adsource.mediatomsource.StringDecoder;
import com.talratra.guang.adsource.mediatomsource.WelfareCenterInfo;
import com.talratra.guang.adsource.mediatomsource.WelfareCenterState;
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 VM
 */
public class HomeVm extends ViewModel {

    /**
     * True only between gameIntentionRequest finding a cached AdConfig3 and the matching
     * gameIntentionResponse. While it is true, coldStartBallV2 defers itself and hotStartBall does
     * nothing.
     */
    private boolean inGameIntentionRequest = false;
    /**
     * 游戏意向提交成功时标记为 true，首页赢钱好点子弹窗产生结果时刷新首页列表并重置
     */
    private boolean shouldRefreshListByGameIntention = false;
    /**
     * 冷启动时正在进行游戏意向的请求，标记为 true 表示游戏意向请求完毕时需要重新触发冷启动弹窗的请求
     */
    private boolean coldStartReadyInGameIntention = false;
    /**
     * 初始化向导状态跟随组件
     */
    private final MutableLiveData<Boolean> guideStatusLive = new MutableLiveData<>();
    /**
     * "游戏列表"跟随组件
     */
    private final MutableLiveData<GameList> gameListLive = new MutableLiveData<>();
    /**
     * 首页弹窗帮助类
     */
    private final HomePopHelper homePopHelper = new HomePopHelper();

    /**
     * 用户最近刚玩游戏数据
     */
    private final MutableLiveData<AdList> updateRecentlyPlayLiveData = new MutableLiveData<>();

    /**
     * 【嵌入的游戏二跳的游戏】跟随组件
     */
    private final MutableLiveData<AdDetail> embedGameSecondLaunchLiveData = new MutableLiveData<>();
    /**
     * 【嵌入的游戏二跳的游戏V2】跟随组件
     */
    private final MutableLiveData<LastGameDetail> embedGameSecondLaunchV2LiveData = new MutableLiveData<>();
    /**
     * 【嵌入的游戏内容】抖音视频跟随组件
     */
    private final MutableLiveData<LastGameDetail> embedGameTiktokVideoLiveData = new MutableLiveData<>();
    /**
     * 【首页赢钱好点子】
     */
    private final MutableLiveData<EmbedGameWinningIdeaInfo> embedGameWinningIdeaLiveData = new MutableLiveData<>();
    /**
     * 【CPL游戏】新手引导弹窗数据
     */
    private final MutableLiveData<CplGameGuideInfo> cplGameGuideLiveData = new MutableLiveData<>();
    /**
     * 【CPL游戏Tab】标记强引导为可见
     */
    private final MutableLiveData<Boolean> cplGameTabGuideUILiveData = new MutableLiveData<>();
    /**
     * 【CPL】展示奖励到我的
     */
    private final MutableLiveData<Boolean> showCPLReward2MineLiveData = new MutableLiveData<>();
    /**
     * 【报名游戏】弹窗
     */
    private final MutableLiveData<SignUpPopInfo> signUpPopLiveData = new MutableLiveData<>();
    /**
     * 【加速领】数据
     */
    private final MutableLiveData<SpeedPassInfo> speedPassLiveData = new MutableLiveData<>();
    /**
     * 【加速领】入口按钮显示
     */
    private final MutableLiveData<Boolean> speedPassEnterLiveData = new MutableLiveData<>();
    /**
     * 【CPL极速赚】球显示
     */
    private final MutableLiveData<Boolean> cplFastMakeBallLiveData = new MutableLiveData<>();
    /**
     * 【品牌页】球显示
     */
    private final MutableLiveData<Boolean> brandPageBallLiveData = new MutableLiveData<>();
    /**
     * 【福利中心】球显示
     */
    private final MutableLiveData<WelfareCenterInfo> welfareCenterBallLiveData = new MutableLiveData<>();
    /**
     * 【福利中心】入口显示
     */
    private final MutableLiveData<WelfareCenterState> welfareCenterEnterLiveData = new MutableLiveData<>();
    /**
     * 【游戏意向】球
     */
    private final MutableLiveData<AdConfig3> gameIntentionBallLiveData = new MutableLiveData<>();
    /**
     * 【游戏意向】首页列表刷新
     */
    private final MutableLiveData<Boolean> gameIntentionRefreshLiveData = new MutableLiveData<>();

    /**
     * 新手向导类型
     */
    public int getGuideType() {
        return 0;
    }

    @Deprecated
    public AdDetail getFirstGameBean() {
        return null;
    }

    @Deprecated
    public void requestGameList(boolean isRefresh) {
    }

    @Deprecated
    public void coldStartBall(@Nullable AdList list, boolean isRefresh) {
    }

    /**
     * 冷启动针对悬浮球的请求
     */
    public void coldStartBallV2(boolean isRefresh, @Nullable String activityTag) {

        // The popup switch and restriction checks come before every other step, so when popups are
        // off the CPL reward switch is not refreshed either.
        if (!AppPrefsStore.getInstance().isPopupEnabled()) {
            return;
        }

        if(AppPrefsStore.getInstance().isPopRestricted()){
            return;
        }

        // 游戏意向请求中时，等请求完毕后再触发
        if (inGameIntentionRequest) {
            // The deferral is recorded only as a flag, so the activityTag of this call is dropped.
            // The replay in gameIntentionResponse or onGameIntentionResult uses the tag passed to
            // gameIntentionResponse instead.
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            coldStartReadyInGameIntention = true;
            return;
        }

        // Runs for both refresh and first load, so a pull-to-refresh still updates the CPL
        // reward-to-mine indicator.
        checkCplReward();

        // A refresh stops here and does not ask HomePopHelper for cold-start popups again.
        if (isRefresh) {
            return;
        }

        // StringUtils.null2Length0 maps a null tag to an empty string, so HomePopHelper never
        // receives null.
        String tag = StringUtils.null2Length0(activityTag);
        // Only the PopResult is used from the callback. The success flag and the request and
        // response tags are ignored.
        homePopHelper.onColdStart(tag, (params, result, requestTag, responseTag) -> onColdStartPopResult(params, result, requestTag, responseTag));

    }

    /**
     * Cold-start callback. It has the same effect as the hot-start and resume handlers and is kept
     * separate only so each entry point has its own named method.
     */
    private void onColdStartPopResult(boolean params, HomePopHelper.PopResult result, @Nullable String requestTag, @Nullable String responseTag) {
        homePopResultParse(result);
    }

    /**
     * 热启动针对悬浮球的请求
     */
    public void hotStartBall(@Nullable String activityTag) {

        if (!AppPrefsStore.getInstance().isPopupEnabled()) {
            return;
        }

        if(AppPrefsStore.getInstance().isPopRestricted()){
            return;
        }

        // 更新弹窗展示时，不允许拉取弹窗
        if (AppUpdateDialog.Companion.isShowing()) {
            return;
        }

        // 游戏意向请求中时，不允许拉取弹窗
        if (inGameIntentionRequest) {
            return;
        }

        // 首页赢钱好点子弹窗正在展示时，不允许拉取弹窗
        if (EmbedGameWinningIdeaV2Dialog.Companion.isShowing()) {
            return;
        }

        checkCplReward();

        String tag = StringUtils.null2Length0(activityTag);
        // Each call issues a new hot-start request through the helper. Nothing here throttles
        // repeated calls.
        homePopHelper.onHotStart(tag, (params, result, requestTag, responseTag) -> onHotStartPopResult(params, result, requestTag, responseTag));

    }

    private void onHotStartPopResult(boolean params, HomePopHelper.PopResult result, @Nullable String requestTag, @Nullable String responseTag) {
        homePopResultParse(result);
    }

    /**
     * 首页 Act 跳转回到该页面时的弹窗请求
     */
    public void homeActResume(@Nullable String activityTag) {

        // Returning to the home activity checks only the popup switch and restriction. It does not
        // wait for a pending intention request and does not refresh the CPL reward switch.
        if (!AppPrefsStore.getInstance().isPopupEnabled()) {
            return;
        }

        if(AppPrefsStore.getInstance().isPopRestricted()){
            return;
        }

        String tag = StringUtils.null2Length0(activityTag);
        homePopHelper.onHomeActResume(tag, (params, result, requestTag, responseTag) -> onHomeActResumePopResult(params, result, requestTag, responseTag));
    }

    private void onHomeActResumePopResult(boolean params, HomePopHelper.PopResult result, @Nullable String requestTag, @Nullable String responseTag) {
        homePopResultParse(result);
    }

    /**
     * Dispatches on the concrete PopResult type, and each matched type sets one LiveData.
     * LiveData.setValue must run on the main thread, so this relies on the helper delivering its
     * callbacks there.
     */
    private void homePopResultParse(HomePopHelper.PopResult result) {

        // A null result, or a subtype not matched below, leaves every LiveData unchanged.
        if (result == null) {
            return;
        }

        if (result instanceof HomePopHelper.PopResult.WinningIdeaResult) {
            // 好点子

            // 驱动【首页赢钱好点子】
            HomePopHelper.PopResult.WinningIdeaResult winningIdeaResult = (HomePopHelper.PopResult.WinningIdeaResult) result;
            embedGameWinningIdeaLiveData.setValue(winningIdeaResult.getPopData());
            // The list refresh fires at most once per successful intention submission.
            // onGameIntentionResult sets the flag, and the first winning-idea result after it
            // consumes the flag. A failed submission never sets it.
            if (shouldRefreshListByGameIntention) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                shouldRefreshListByGameIntention = false;
                gameIntentionRefreshLiveData.setValue(true);
            }

        } else if (result instanceof HomePopHelper.PopResult.TiktokVideoResult) {
            // 抖音视频
            HomePopHelper.PopResult.TiktokVideoResult tiktokVideoResult = (HomePopHelper.PopResult.TiktokVideoResult) result;
            embedGameTiktokVideoLiveData.setValue(tiktokVideoResult.getDetail());

        } else if (result instanceof HomePopHelper.PopResult.CplGuideResult) {
            // CPL新手引导弹窗
            HomePopHelper.PopResult.CplGuideResult cplGuideResult = (HomePopHelper.PopResult.CplGuideResult) result;
            cplGameGuideLiveData.setValue(cplGuideResult.getData());

        } else if (result instanceof HomePopHelper.PopResult.CplGameTabGuideResult) {
            // CPL游戏Tab强引导
            cplGameTabGuideUILiveData.setValue(true);

        } else if (result instanceof HomePopHelper.PopResult.SignUpPopResult) {
            // 报名游戏弹窗
            HomePopHelper.PopResult.SignUpPopResult signUpPopResult = (HomePopHelper.PopResult.SignUpPopResult) result;
            signUpPopLiveData.setValue(signUpPopResult.getData());

        } else if (result instanceof HomePopHelper.PopResult.SpeedPassResult) {
            // 加速领弹窗
            HomePopHelper.PopResult.SpeedPassResult speedPassResult = (HomePopHelper.PopResult.SpeedPassResult) result;
            // The payload is forwarded as-is, including null if the result holds none.
            SpeedPassInfo data = speedPassResult.getData();
            speedPassLiveData.setValue(data);

        } else if (result instanceof HomePopHelper.PopResult.SpeedPassEnterResult) {
            // 加速领入口展示
            speedPassEnterLiveData.setValue(true);

        } else if (result instanceof HomePopHelper.PopResult.CplFastMakeResult) {
            // CPL极速赚入口展示
            cplFastMakeBallLiveData.setValue(true);

        } else if (result instanceof HomePopHelper.PopResult.BrandPageBallResult) {
            // 品牌页入口展示
            brandPageBallLiveData.setValue(true);

        } else if (result instanceof HomePopHelper.PopResult.WelfareCenterBallResult) {
            // 福利中心球展示
            HomePopHelper.PopResult.WelfareCenterBallResult ballResult = (HomePopHelper.PopResult.WelfareCenterBallResult) result;
            welfareCenterBallLiveData.setValue(ballResult.getData());

        } else if (result instanceof HomePopHelper.PopResult.WelfareCenterEnterResult) {
            // 福利中心入口展示
            HomePopHelper.PopResult.WelfareCenterEnterResult enterResult = (HomePopHelper.PopResult.WelfareCenterEnterResult) result;
            welfareCenterEnterLiveData.setValue(enterResult.getData());

        }

    }

    /**
     * 检查是否展示 CPL 奖励到我的
     */
    private void checkCplReward() {
        // The switch state arrives asynchronously through the callback. Overlapping calls each
        // post their own result, and the last one to arrive wins.
        GameApi.getSwitchState((params, result, requestTag, responseTag) -> updateCplReward2Mine(params, result, requestTag, responseTag));
    }

    private void updateCplReward2Mine(boolean params, Boolean result, @Nullable String requestTag, @Nullable String responseTag) {
        // The Boolean is passed through unchanged, so observers may receive null as well as true
        // or false.
        showCPLReward2MineLiveData.setValue(result);
    }

    /**
     * 首页数据封装
     */
    public static class GameList {

        /**
         * Set only by ofGamesWithAd. The other two factories leave it null.
         */
        public AdList adList;
        /**
         * False only when built by ofGames. For example, ofGames(list, true) gives success=false,
         * adList=null and hasMore=true, while ofGamesSuccess(list, true) differs only in
         * success=true.
         */
        public boolean success;
        public List<AdDetail> games;
        /**
         * 是否还有更多
         */
        public boolean hasMore;

        /**
         * Page of games with no ad data, marked unsuccessful.
         */
        public static GameList ofGames(List<AdDetail> gameList, boolean hasMore) {
            GameList gameLive = new GameList();
            gameLive.adList = null;
            gameLive.success = false;
            gameLive.games = gameList;
            gameLive.hasMore = hasMore;
            return gameLive;
        }

        /**
         * Page of games together with its ad list, marked successful.
         */
        public static GameList ofGamesWithAd(AdList adList, List<AdDetail> gameList, boolean hasMore) {
            GameList gameLive = new GameList();
            gameLive.adList = adList;
            gameLive.success = true;
            gameLive.games = gameList;
            gameLive.hasMore = hasMore;
            return gameLive;
        }

        /**
         * Successful page of games without ad data.
         */
        public static GameList ofGamesSuccess(List<AdDetail> gameList, boolean hasMore) {
            GameList gameLive = new GameList();
            gameLive.adList = null;
            gameLive.success = true;
            gameLive.games = gameList;
            gameLive.hasMore = hasMore;
            return gameLive;
        }
    }

    /**
     * Call this before coldStartBallV2 so that the cold start can be deferred. The pending flag is
     * raised only when the feature is enabled and a cached AdConfig3 exists, and that config is
     * pushed to the ball LiveData. In every other case the flag is cleared, so popups are not
     * blocked.
     */
    public void gameIntentionRequest() {
        if (!AppPrefsStore.getInstance().isGameIntentionEnabled()) {
            inGameIntentionRequest = false;
            return;
        }
        AdConfig3 cacheBean = AppPrefsStore.getInstance().getAdConfig();
        if (cacheBean != null) {
            inGameIntentionRequest = true;
            gameIntentionBallLiveData.setValue(cacheBean);
        } else {
            inGameIntentionRequest = false;
        }
    }

    /**
     * 【游戏意向】请求结果
     */
    public void gameIntentionResponse(List<GameIntentionItem> positiveList, @Nullable String activityTag) {

        // A response with no pending request is ignored, for example a second response for the
        // same request.
        if (!inGameIntentionRequest) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // 请求完成
        inGameIntentionRequest = false;

        // positiveList must not be null, because isEmpty is called on it directly.
        if (!positiveList.isEmpty()) {
            // Ids are collected in list order. For example, items with ids 5 and 9 produce [5, 9].
            List<Integer> intentionIds = new ArrayList<>();
            for (int i = 0; i < positiveList.size(); i++) {
                GameIntentionItem ugBean = positiveList.get(i);
                intentionIds.add(ugBean.getId());
            }
            // The lambda captures positiveList and activityTag, so the result handler can report
            // each item's name and replay a deferred cold start with the same tag.
            GameApi.getFavorite(intentionIds, (params, result, requestTag, responseTag) -> onGameIntentionResult(positiveList, activityTag, params, result, requestTag, responseTag));
        } else {

            // 游戏意向中没有选中的游戏
            AppPrefsStore.getInstance().setGameIntentionState(2);

            // 处理正在等待游戏意向请求结果时触发的冷启动请求
            if (coldStartReadyInGameIntention) {
                // With nothing to submit, the deferred cold start is replayed here and not in
                // onGameIntentionResult.
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                coldStartReadyInGameIntention = false;
                coldStartBallV2(false, activityTag);
            }

        }

    }

    /**
     * 游戏意向提交的结果
     */
    private void onGameIntentionResult(List<GameIntentionItem> positiveList, @Nullable String activityTag, boolean params, Boolean result, @Nullable String requestTag, @Nullable String responseTag) {

        // params is the submission's success flag. The Boolean result value is not read.
        if (params) {
            AppPrefsStore.getInstance().setGameIntentionState(1);
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

            // Armed here and consumed by the next winning-idea result in homePopResultParse.
            shouldRefreshListByGameIntention = true;
            // Sends one analytics event per selected item, carrying that item's name.
            for (int i = 0; i < positiveList.size(); i++) {
                GameIntentionItem ugBean = positiveList.get(i);
                EventReporter.newEvent(StringDecoder.decode("")).
                        put(StringDecoder.decode(""), ugBean.getName()).
                        put(StringDecoder.decode(""), StringDecoder.decode("")).
                        send();
            }
        } else {
            // On failure only a log entry is written, with responseTag appended. The list refresh
            // is not armed.
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + responseTag);
        }

        // 处理正在等待游戏意向请求结果时触发的冷启动请求
        if (coldStartReadyInGameIntention) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            coldStartReadyInGameIntention = false;
            coldStartBallV2(false, activityTag);
        }

    }

    public static HomeVm get(ViewModelStoreOwner vmOwner) {
        // NewInstanceFactory builds the VM through its no-argument constructor. The same owner
        // gets back the same instance until its store is cleared.
        return new ViewModelProvider(vmOwner, ViewModelProvider.NewInstanceFactory.getInstance()).get(HomeVm.class);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops the popup helper when the owner's store is cleared, so its callbacks stop arriving
        // after the VM is gone.
        homePopHelper.shutdown();
    }

    /**
     * The getters expose each MutableLiveData only as read-only LiveData, so values change only
     * through this VM.
     */
    public LiveData<Boolean> getGuideStatus() {
        return guideStatusLive;
    }

    public LiveData<GameList> getGameList() {
        return gameListLive;
    }

    public LiveData<AdList> getUserRecentlyPlayLiveData() {
        return updateRecentlyPlayLiveData;
    }

    public LiveData<AdDetail> getEmbedGameSecondLaunchLive() {
        return embedGameSecondLaunchLiveData;
    }

    public LiveData<LastGameDetail> getEmbedGameSecondLaunchV2Live() {
        return embedGameSecondLaunchV2LiveData;
    }

    public LiveData<LastGameDetail> getEmbedGameTiktokVideoLive() {
        return embedGameTiktokVideoLiveData;
    }

    public LiveData<EmbedGameWinningIdeaInfo> getEmbedGameWinningIdeaLive() {
        return embedGameWinningIdeaLiveData;
    }

    public LiveData<CplGameGuideInfo> getCPLGameGuideLive() {
        return cplGameGuideLiveData;
    }

    public LiveData<Boolean> getCPLGameTabGuideUILive() {
        return cplGameTabGuideUILiveData;
    }

    public LiveData<Boolean> getShowCPLReward2MineLive() {
        return showCPLReward2MineLiveData;
    }

    public LiveData<SignUpPopInfo> getSignUpPopLive() {
        return signUpPopLiveData;
    }

    public LiveData<SpeedPassInfo> getSpeedPassLive() {
        return speedPassLiveData;
    }

    public LiveData<Boolean> getSpeedPassEnterLive() {
        return speedPassEnterLiveData;
    }

    public LiveData<Boolean> getCplFastMakeLive() {
        return cplFastMakeBallLiveData;
    }

    public LiveData<Boolean> getBrandPageBallLive() {
        return brandPageBallLiveData;
    }

    public LiveData<WelfareCenterInfo> getWelfareCenterBallLive() {
        return welfareCenterBallLiveData;
    }

    public LiveData<WelfareCenterState> getWelfareCenterEnterLive() {
        return welfareCenterEnterLiveData;
    }

    public LiveData<AdConfig3> getGameIntentionBallLive() {
        return gameIntentionBallLiveData;
    }

    public LiveData<Boolean> getGameIntentionRefreshLive() {
        return gameIntentionRefreshLiveData;
    }

    public void showSpeedPassEnter() {
        // Shows the speed-pass entry directly, with the same effect as receiving a
        // SpeedPassEnterResult from the helper.
        speedPassEnterLiveData.setValue(true);
    }

}
