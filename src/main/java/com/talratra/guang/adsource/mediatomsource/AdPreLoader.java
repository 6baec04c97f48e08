/*
 * Preloads ads from a server-supplied config and feeds the high-price pool once that preloading
 * drains. fetchAndPreLoad fetches a PreLoadBean and hands it to preLoadPositions, which starts up
 * to adLoadQueueSize loads from its position list. Each load's callbacks pull the next entry from
 * that same list, so the list is a queue drained by callbacks. loadingGroups, guarded by the
 * read/write lock, stops preLoadConfig and preLoadGroup from loading one group id twice.
 * loadingConfigs holds the in-flight queue entries, and the high-price fill starts when it is
 * empty. startCacheBidding separately starts a bid against an already cached ad.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.PreLoadBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdPreLoader {

    private static final String TAG = "ygsdk_AD_LOAD_PRE_LOAD";

    /**
     * Group ids with a load in flight; a plain HashSet, so every read and write here goes through
     * lock.
     */
    private final Set<String> loadingGroups = new HashSet<>();
    /**
     * Queue entries started by preLoadConfig and not yet finished; preLoadGroup never adds here,
     * so its loads do not delay the high-price fill.
     */
    private final List<PreLoadBean.AdConfigBean> loadingConfigs = new CopyOnWriteArrayList<>();
    /**
     * Last fetched config, null until a fetch succeeds; its positionList is the live queue that
     * preLoadPositions drains.
     */
    private PreLoadBean preLoadBean;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set by the first fillHighPricePool call and never reset here, so the pool is filled at most
     * once per process.
     */
    private final AtomicBoolean highPriceFilled = new AtomicBoolean(false);
    /**
     * Guards fetchAndPreLoad against repeated starts; onFail resets it so a later call can retry.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean fallbackFilled = new AtomicBoolean(false); // 兜底池填充状态

    // 配置参数
    private int maxConcurrentLoads = 3;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when Holder is first loaded, which
     * is thread-safe without explicit locking.
     */
    public static class Holder {
        private static final AdPreLoader INSTANCE = new AdPreLoader();

        private Holder() {
        }

        public static AdPreLoader get() {
            return Holder.INSTANCE;
        }
    }

    public static AdPreLoader getInstance() {
        return Holder.get();
    }

    /**
     * Read lock lets many checks run at once while adds and removes take the exclusive write lock.
     */
    private boolean isLoading(String config) {
        try {
            lock.readLock().lock();
            return loadingGroups.contains(config);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Starts at most one new load per call, so a finishing load is replaced by the next queued
     * entry and the number in flight stays at the configured limit.
     */
    private void preLoadFirst(List<PreLoadBean.AdConfigBean> positionList, boolean highPrice) {
        if (!positionList.isEmpty()) {
            preLoadConfig(positionList, positionList.get(0), highPrice);
        }
    }

    /**
     * An entry whose group is already cached or loading is removed and the next entry is tried
     * recursively, so one call can skip several entries until one starts or the queue is empty.
     */
    private void preLoadConfig(List<PreLoadBean.AdConfigBean> positionList,
                               PreLoadBean.AdConfigBean adConfigBean, boolean highPrice) {
        String id = adConfigBean.adPosId;
        String vAdPosId = adConfigBean.vAdPosId;
        // The group key prefers the virtual id: adPosId "A" with empty vAdPosId gives "A", and
        // with vAdPosId "V" gives "V".
        String gid = TextUtils.isEmpty(vAdPosId) ? id : vAdPosId;
        if (AdCachePool.getGroupCache().hasCache(gid)) {
            LogUtils.logi(TAG, "当前广告组在缓存池已有，忽略重复调用，物理广告位：" + id + "，虚拟广告位：" + vAdPosId);
            positionList.remove(adConfigBean);
            preLoadFirst(positionList, highPrice);
            // The fill check must also run after a skip: if the last queued entries are all
            // skipped, no callback will ever run it.
            handleHighPriceFill(highPrice);
            return;
        }
        if (isLoading(gid)) {
            LogUtils.logi(TAG, "当前广告组正在预加载缓存中，忽略重复调用，物理广告位：" + id + "，虚拟广告位：" + vAdPosId);
            positionList.remove(adConfigBean);
            preLoadFirst(positionList, highPrice);
            handleHighPriceFill(highPrice);
            return;
        }

        // 添加到加载组
        addLoadingGroup(gid);
        // The request is always built from the physical id, even when the load below goes by
        // virtual position.
        AdRequest adRequest = new AdRequest(id);
        AdContainer mContainer = new AdContainer();
        InterstitialHolder interstitialHolder = new InterstitialHolder(ActivityTracker.getApplication(), adRequest, mContainer, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                // Both removals come before preLoadFirst and handleHighPriceFill, so the emptiness
                // check no longer counts this finished load; it sees an empty list only if no
                // replacement was started.
                removeLoadingGroup(gid);
                loadingConfigs.remove(adConfigBean);
                LogUtils.logi(TAG, "预加载结束，物理广告位：" + id + "，虚拟广告位：" + vAdPosId);
                LogUtils.logi(TAG, "正在加载的广告位，数量：" + loadingConfigs.size() + "，列表" + loadingConfigs.toString());
                preLoadFirst(positionList, highPrice);
                // 触发高价填充检测
                handleHighPriceFill(highPrice);

            }

            @Override
            public void onAdFailed(String error) {
                super.onAdFailed(error);
                // Failure is handled exactly like success, so a failed entry is not retried and
                // still lets the queue advance.
                removeLoadingGroup(gid);
                loadingConfigs.remove(adConfigBean);
                LogUtils.logi(TAG, "预加载结束，物理广告位：" + id + "，虚拟广告位：" + vAdPosId);
                LogUtils.logi(TAG, "正在加载的广告位，数量：" + loadingConfigs.size() + "，列表" + loadingConfigs.toString());
                preLoadFirst(positionList, highPrice);
                // 触发高价填充检测
                handleHighPriceFill(highPrice);

            }
        });
        // Dequeue and mark in flight before the load starts, so a callback that arrives early
        // finds the entry in loadingConfigs to remove.
        positionList.remove(adConfigBean);
        loadingConfigs.add(adConfigBean);
        // A non-empty vAdPosId selects the virtual-position preload; otherwise the physical one.
        if (!TextUtils.isEmpty(vAdPosId)) {
            interstitialHolder.preLoadByVirtualPosition();
        } else {
            interstitialHolder.preLoadByPosition();
        }
        LogUtils.logi(TAG, "开始预加载，物理广告位：" + id + "，虚拟广告位：" + vAdPosId);
        LogUtils.logi(TAG, "正在加载的广告位，数量：" + loadingConfigs.size() + "，列表" + loadingConfigs.toString());
    }

    /**
     * Does nothing until ActivityTracker is initialized; the limit stored here also sizes the
     * later high-price fill.
     */
    private void preLoadPositions(PreLoadBean preLoadBean, boolean highPrice) {
        if (!ActivityTracker.isInitialized()) {
            LogUtils.logw(null, "请先初始化再调用 AdPreLoader.preLoadAd");
            return;
        }
        maxConcurrentLoads = preLoadBean.adLoadQueueSize;
        LogUtils.logWithLevel(TAG, "下发的预加载广告允许同时请求数量，" + maxConcurrentLoads, 2);
        List<PreLoadBean.AdConfigBean> positionList = preLoadBean.positionList;
        if (LogUtils.isDebug()) {
            LogUtils.logi(TAG, "预加载下发的物理广告位 " + String.valueOf(positionList));
        }
        if (positionList == null || positionList.isEmpty()) {
            LogUtils.logi(TAG, "预加载下发的物理广告位为空");
            // 没有要预加载的广告时，直接检查是否填充高价池
            handleHighPriceFill(highPrice);
            return;
        }
        // 限制并发加载数量
        int loads = Math.min(positionList.size(), maxConcurrentLoads);
        for (int i = 0; i < loads; i++) {
            // Skips inside preLoadConfig can drain several entries in one iteration. With the
            // first 3 of 5 entries cached, iteration one starts entry 4, iteration two starts
            // entry 5, and iteration three finds the list empty.
            if (positionList.isEmpty()) {
                break;
            }
            PreLoadBean.AdConfigBean seg = positionList.get(0);
            preLoadConfig(positionList, seg, highPrice);
        }
    }

    /**
     * 检查高价池是否已开始填充
     */
    public boolean isHighPriceFilled() {
        // True once the fill has begun, whether it was triggered by the drained queue or by
        // startHighPriceFill.
        return highPriceFilled.get();
    }

    private void removeLoadingGroup(String gid) {
        lock.writeLock().lock();
        try {
            loadingGroups.remove(gid);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns false when gid is already present; preLoadGroup relies on this as its test-and-set.
     */
    private boolean addLoadingGroup(String gid) {
        lock.writeLock().lock();
        try {
            return loadingGroups.add(gid);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 预加载广告组，按广告位配置检查是否需要预加载
     */
    public void preLoadGroup(AdLoaderStratifyGroup group) {
        preLoadGroup(group, true);
    }

    /**
     * With checkCache, it stops when the position config disables auto-push or the group's
     * previous round is unfinished. A missing config is only logged and loading still proceeds.
     * Without checkCache, the forced preload variants are used.
     */
    public void preLoadGroup(AdLoaderStratifyGroup group, boolean checkCache) {
        if (null == group) {
            LogUtils.logw(TAG, "adLoaderStratifyGroup 参数为空，后续重新预加载逻辑自动跳过");
            return;
        }
        String posId = group.getPositionId();
        String gid = group.groupId;
        if (checkCache) {
            LogUtils.logWithLevel(TAG + "_" + gid, group.logPrefix + "非强制预加载", 2);
            PositionConfigBean positionConfigBean = PositionConfigCache.getConfig(posId);
            if (positionConfigBean != null) {
                if (!positionConfigBean.isCacheEmptyAutoPush()) {
                    LogUtils.logi(TAG + "_" + gid, group.logPrefix + "广告位未开始预加载功能");
                    return;
                }
                if (!group.isRoundFinished()) {
                    LogUtils.logi(TAG + "_" + gid, group.logPrefix + "上一轮广告未走完，不预加载");
                    return;
                }
            } else {
                LogUtils.logi(TAG + "_" + gid, group.logPrefix + "无广告配置，不预加载");
            }
        } else {
            LogUtils.logi(TAG + "_" + gid, group.logPrefix + "忽略缓存限制，开始预加载");
        }

        // 如果已经在缓存，就不重复加入缓存
        if (!addLoadingGroup(gid)) {
            LogUtils.logi(TAG + "_" + gid, group.logPrefix + "当前广告组正在缓存中，忽略重复调用");
            return;
        }
        LogUtils.logi(TAG + "_" + gid, group.logPrefix + "开始预加载");
        InterstitialHolder holder = group.getHolder();
        InterstitialHolder interstitialHolder = InterstitialHolder.copyOf(holder);
        // The listener is set on the holder returned by copyOf, and each outcome releases the
        // group id.
        interstitialHolder.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                removeLoadingGroup(gid);
            }

            @Override
            public void onAdFailed(String error) {
                super.onAdFailed(error);
                removeLoadingGroup(gid);
            }
        });
        // 如果是虚拟广告位，走虚拟广告位预加载
        if (holder.isVirtualPosition()) {
            if (checkCache) {
                interstitialHolder.preLoadVirtual();
            } else {
                interstitialHolder.forcePreLoadVirtual();
            }
        } else {
            if (checkCache) {
                interstitialHolder.preLoad();
            } else {
                interstitialHolder.forcePreLoad();
            }
        }
    }

    /**
     * 启动预加载，完成后填充高价池
     */
    public void startPreLoad() {
        fetchAndPreLoad(true);
    }

    /**
     * 获取并启动预加载，可选择是否在完成后填充高价池
     *
     * @param highPrice 完成后是否填充高价池
     */
    public void fetchAndPreLoad(boolean highPrice) {
        // compareAndSet lets only one of several concurrent callers issue the config request.
        if (!started.compareAndSet(false, true)) {
            LogUtils.logw(TAG, "已启动过预加载，请不要重复调用");
            return;
        }
        PreLoadTracker.markStart();
        ConfigNetController controller = ConfigNetController.getInstance(ActivityTracker.getApplication());

        controller.requestPreLoadConfig(new NetCallback<PreLoadBean>() {
            @Override
            public void onSuccess(PreLoadBean result) {
                // Stored before preloading starts, so getVirtualPosId can resolve ids right away.
                preLoadBean = result;
                preLoadPositions(result, highPrice);
            }

            @Override
            public void onFail(String msg) {
                started.set(false);
            }
        });
    }

    /**
     * 手动启动高价池广告填充，不依赖预加载完成
     */
    public void startHighPriceFill() {
        fillHighPricePool();
    }

    private void fillHighPricePool() {
        // Reached from load callbacks and from startHighPriceFill; compareAndSet lets startFill
        // run once. maxConcurrentLoads is 3 until a config sets it.
        if (highPriceFilled.compareAndSet(false, true)) {
            LogUtils.logi(TAG, "开始填充高价值广告池");
            HighPricePool.getInstance().startFill(maxConcurrentLoads);
        }
    }

    private void handleHighPriceFill(boolean highPrice) {
        // Fills only when high-price filling was requested and no queued load is still in flight;
        // otherwise it only logs.
        if (highPrice && loadingConfigs.isEmpty()) {
            fillHighPricePool();
        } else if (!highPrice) {
            LogUtils.logd(TAG, "分离预加载广告和高价池广告的调用时机，请之后手动调用高价池广告预加载");
        } else {
            LogUtils.logd(TAG, "等待预加载广告还没处理完，再开始高价池广告");
        }
    }

    /**
     * Returns vAdPosId of the first entry whose adPosId equals posId, else null. preLoadPositions
     * removes entries from this same list as it dequeues them, so ids already started or skipped
     * are no longer found.
     */
    public String getVirtualPosId(String posId) {
        if (null != preLoadBean) {
            List<PreLoadBean.AdConfigBean> configBeans = preLoadBean.positionList;
            if (configBeans != null && !configBeans.isEmpty()) {
                if (!TextUtils.isEmpty(posId)) {
                    for (PreLoadBean.AdConfigBean configBean: preLoadBean.positionList) {
                        if (posId.equals(configBean.adPosId)) {
                            return configBean.vAdPosId;
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * 手动启动兜底池广告填充
     */
    public void fillFallbackPool() {
        // Runs startAutoFill at most once; the flag is never reset.
        if (fallbackFilled.compareAndSet(false, true)) {
            LogUtils.logi(TAG, "开始自动填充兜底广告池");
            FallbackPool.getInstance().startAutoFill();
        }
    }

    /**
     * 检查广告预加载是否已启动
     *
     * @return true表示已启动，false表示未启动
     */
    public boolean isStarted() {
        // Becomes false again after a failed config fetch.
        return started.get();
    }

    /**
     * Runs only when the position config exists and enables cache bidding. It looks for a cached
     * loader by position and then by group.
     */
    public void startCacheBidding(InterstitialHolder sourceHolder) {
        if (null == sourceHolder) {
            return;
        }
        String posId = sourceHolder.getPositionId();
        PositionConfigBean positionConfigBean = PositionConfigCache.getConfig(posId);
        if (positionConfigBean != null) {
            if (!positionConfigBean.isCacheNotEmptyAutoBidding()) {
                LogUtils.logd(TAG, "物理位未开启缓存比价");
                return;
            }
        } else {
            return;
        }
        // 先按广告位查找缓存广告，未获取到再按广告组查找
        AdLoader cacheAdLoader = AdCachePool.getPositionCache().findCachedLoader(sourceHolder.getAdType(), sourceHolder.getPositionId(), sourceHolder.getLoadParams(), false);
        if (cacheAdLoader == null) {
            // The group lookup is only a fallback for when the position cache has no loader.
            cacheAdLoader = AdCachePool.getGroupCache().getCachedLoader(sourceHolder.getGroupId());
        }

        if (cacheAdLoader == null) {
            LogUtils.logd(TAG, "无缓存代码位，不启动缓存比价");
            return;
        }

        String cacheType = cacheAdLoader.isSharedCache() ? "共享池缓存" : "普通池缓存";
        LogUtils.logi(TAG + "_" + posId, "缓存比价开始：当前" + cacheType
                + "，adSource=" + cacheAdLoader.getSource().getSourceType()
                + "，positionId=" + cacheAdLoader.getPositionId()
                + "，ecpm=" + cacheAdLoader.getEcpm());
        InterstitialHolder biddingHolder = InterstitialHolder.copyOf(sourceHolder);
        // The bidding info copies the cached ad's position id, source type, ecpm, session id and
        // load time.
        CacheBiddingInfo biddingAdInfo = new CacheBiddingInfo();
        biddingAdInfo.setPositionId(cacheAdLoader.getPositionId());
        biddingAdInfo.setSourceType(cacheAdLoader.getSource().getSourceType());
        biddingAdInfo.setEcpm(cacheAdLoader.getEcpm());
        biddingAdInfo.setSessionId(cacheAdLoader.getLoaderParams().getSessionId());
        biddingAdInfo.setLoadTime(cacheAdLoader.getLoadTime());
        biddingHolder.loadWithCacheBidding(biddingAdInfo);

    }
}
