package unnamed;

import android.content.Context;
import android.os.Handler;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdPositionLoader {

    public LoadingGroup adPoolManager;
    public final AdReporter adFlowController;
    public final String physicalPosId;
    public final String adId;

    public String adPosition;
    public final Handler mainHandler;

    public String adLoaderGroupRef;
    // 广告成功/失败回调
    public AdFillCallback adDisplayer;

    public String requestId;

    public BottomAdPoolItemHolder adCache2;

    public AbstractAdLoader2 adResult;
    public String loadReason;

    public AdContainerHolder adPosition2;
    public AdPoolRequest adLoaderCallback;
    public AdRequestInfo adInfo;

    public AdLoadListener listener;
    public List<AdCallback2> groupTag = new CopyOnWriteArrayList<>();

    public int stateBits;
    public final AtomicBoolean addAdLoaderToTail = new AtomicBoolean();

    public long startTime;
    public String pendingTag;

    public boolean cacheEnabled;
    public boolean reloading;
    public volatile boolean released;
    public final AtomicBoolean callbackRunning;
    public boolean cancelled = false;

    public AbstractAdLoader2 cpmGroupMap = null;

    public long expireTime;

    public long timeoutMillis;

    public AdConfig2 adConfig2;

    public Context context;

    public StringBuilder logBuilder;

    public void initLoader(AdCallback2 adCallback) {
        adDisplayer = new AdFillCallback(adCallback, groupTag) {

            @Override
            public void onAdLoaded() {
                AbstractAdLoader2 adLoader2 = AdPositionLoader.this.getVirtualAd();
                MeteorAdHelper.handleMeteorCallback(AdPositionLoader.this, adLoader2);
                YgLog.debug(AdPositionLoader.logTag(AdPositionLoader.this), AdPositionLoader.this + "，执行了 onAdLoaded 引用计数： " + (adLoader2 != null ? adLoader2.getExposureCount() : -1));
                // A winning bid below the threshold is turned into a failure, so no success report
                // is sent and the ad is not pooled.
                if (AdPositionLoader.this.isBelowBidLimit(null, adLoader2)) {
                    onAdFailed("bid竟胜但低于门槛值");
                    return;
                }
                if (AdPositionLoader.this.isReportEnabled()) {
                    AdEventReporter.reportAdLoaded(AdPositionLoader.getPhysicalPosId(AdPositionLoader.this), AdPositionLoader.this.getVirtualAd());
                }
                // The loader is released before the parent callback runs, both on success and on
                // failure.
                AdPositionLoader.releaseLoader(AdPositionLoader.this);
                super.onAdLoaded();
                // 满足条件时将广告放入竞价池或普通池
                if (AdPositionLoader.this.isLoaded() && adLoader2 != null
                        && !adLoader2.isLoading() && !adLoader2.hasFlagTwo() && adLoader2.getMaxRetriesValue() != 0) {
                    // Bit 64 of stateBits selects the bid pool, otherwise the normal pool is used,
                    // and both are keyed by requestId.
                    if (AdPositionLoader.this.isBidMode()) {
                        AdPoolManager.getBidPool().addBidAd(AdPositionLoader.this.requestId, adLoader2);
                    } else {
                        AdPoolManager.getNormalPool().addNormalAd(AdPositionLoader.this.requestId, adLoader2);
                    }
                }
            }

            @Override
            public void onAdReady() {
                AdEventReporter.reportLoadStart(AdPositionLoader.getPhysicalPosId(AdPositionLoader.this));
                // The success report runs on the async executor, so it may finish after
                // super.onAdReady() returns.
                AsyncExecutor.execute(() -> reportLoadSuccess());
                super.onAdReady();
            }

            private void reportLoadSuccess() {
                AdPositionLoader.getAdReporter(AdPositionLoader.this).trackMShow(AdPositionLoader.this, AdPositionLoader.this.getVirtualAd());
            }

            @Override
            public void onAdFailed(String tag) {
                YgLog.debug(AdPositionLoader.logTag(AdPositionLoader.this), AdPositionLoader.this + "，执行了 onAdFailed");
                if (AdPositionLoader.this.isReportEnabled()) {
                    AdEventReporter.reportFailure(AdPositionLoader.getPhysicalPosId(AdPositionLoader.this), tag);
                }
                AdPositionLoader.releaseLoader(AdPositionLoader.this);
                // Only the exact "所有广告源加载失败" tag marks this loader as released; other failure tags
                // leave the flag unchanged.
                if ("所有广告源加载失败".equals(tag)) {
                    AdPositionLoader.this.released = true;
                }
                super.onAdFailed(tag);
            }

            @Override
            public void onAdError(AdError2 error) {
                AdEventReporter.reportAdError(AdPositionLoader.getPhysicalPosId(AdPositionLoader.this), error);
                // The error is applied to this loader before the parent callback sees it.
                AdPositionLoader.applyError(AdPositionLoader.this, error);
                super.onAdError(error);
            }

            @Override
            public void onAdShown() {
                AdPositionLoader.setPending(AdPositionLoader.this, true);
                super.onAdShown();
            }
        };
    }

    /**
     * This throws if the loader array is empty.
     */
    public final AbstractAdLoader2 getFirstBid() {
        return this.getLoaderArray()[0];
    }

    public boolean isBidMode() {
        return hasStateBit(64);
    }

    public AdListener getCurrentLoader() {
        return adDisplayer;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isFlag256() {
        return hasStateBit(256);
    }

    /**
     * The layer text is the raw decimal value of the whole stateBits field, not one decoded layer.
     */
    public String getLayerText() {
        return String.valueOf(stateBits);
    }

    public boolean isFlag512() {
        return hasStateBit(512);
    }

    public static final class BidStatsHelper {

        public final AdPositionLoader adGroup;

        public BidStatsHelper(AdPositionLoader positionLoader) {
            adGroup = positionLoader;
        }

        /**
         * The same price is written as both bid price and ecpm, and sourceId fills both posId and
         * slotName. Nothing is written when the entry has no cache record.
         */
        public void reportPrice(double price, String sourceId, String entryKey) {
            LoadTimer timer = adGroup.getOrCreateEntry(entryKey).getCacheRecord();
            if (timer != null) {
                timer.setBidPrice(price);
                timer.setEcpm(price);
                timer.setPosId(sourceId);
                timer.setSlotName(sourceId);
            }
        }

        public static boolean isReady(){
            return getCpmGroupMap().isReady();
        }

        public boolean hasCache(){
            return isCacheEnabled(adGroup);
        }

        public static Map<String,String> getParams(){
            return getCpmGroupMap().getParams();
        }
        public static void reportJson(JSONObject jsonObject){
            getCpmGroupMap().reportJson(jsonObject);
        }

        public void setEvent(BidReportFactory.BidReport report) {
            getAdReporter(adGroup).applyBidReport(report);
        }

        public void start() {
            getAdReporter(adGroup).startReport();
        }

        public void finish() {
            getAdReporter(adGroup).finishReport();
        }

    }

    public static class ErrorCallback implements AdLoadListener {

        public final String adPosKey;
        public final AdPositionLoader owner;

        public ErrorCallback(AdPositionLoader position2, String data) {
            adPosKey = data;
            owner = position2;
        }

        private void startLoad() {
            // With no ad config there is nothing to load, so the failure path runs on the async
            // executor and the method returns before the released flag or the timer is touched.
            if (getAdConfig(owner) == null) {
                YgLog.error(logTag(owner), "产品位ID：" + getProductId(owner) + "，物理位ID：" + getPhysicalPosId(owner) + "，广告配置解析获取loader为空");
                AsyncExecutor.execute(() -> handleNoBid());
                return;
            }
            setAdId(owner, adPosKey);
            YgLog.debug(logTag(owner), "开始第一个广告分层组加载 物理位ID:" + getPhysicalPosId(owner));
            // The released flag is cleared before the layer starts, because a previous total
            // failure may have set it.
            setReleased(owner, false);
            getAdConfig(owner).loadLayer();
            int parallelCount = owner.getChainLength();
            // Removing every pending callback and message first leaves at most one timeout from
            // this loader pending on the shared main handler.
            getMainHandler(owner).removeCallbacksAndMessages(null);
            // The delay is the chain length times the per-layer timeout. For example, 3 loaders
            // with a 2000 ms timeout schedule runLoad after 6000 ms, and a chain length of 0 runs
            // it immediately.
            getMainHandler(owner).postDelayed(() -> runLoad(owner), parallelCount * getAdConfig(owner).getTimeout());
        }

        private void handleNoBid() {
            // The unit-load report is sent only when no source beats the cached ecpm; the failure
            // callback is still sent either way.
            if (owner.isNoHigherEcpm()) {
                YgLog.info(logTag(owner), "未加载广告源无大于缓存广告源ecpm");
                owner.reportUnitLoad(adPosKey);
            }
            // The failure is delivered only when initLoader has created a displayer; before that
            // it is dropped silently.
            if (getAdDisplayer(owner) != null) {
                getAdDisplayer(owner).onAdFailed("产品位ID：" + getProductId(owner) + "，物理位ID：" + getPhysicalPosId(owner) + "，广告配置解析获取loader为空");
            }
        }

        private void handleConfig(PositionConfigBean bean) {
            owner.setErrorMessage(bean.getAdPosName());
            if (getAdDisplayer(owner) != null) {
                getAdDisplayer(owner).onAdFailed(bean.getAdPosName() + " 广告位策略为空");
            }
        }

        private void notifyFailure(String reason) {
            owner.setErrorMessage(reason);
            if (getAdDisplayer(owner) != null) {
                getAdDisplayer(owner).onAdFailed(reason);
            }
        }

    }
}
