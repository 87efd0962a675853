package unnamed;

import android.content.Context;
import android.os.SystemClock;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

    public class AdPositionLoader {
        public AbstractAdLoader2 adLoader;
        public String adPosition;
        public LoadingGroup adPoolManager;
        public boolean bottomFillEnabled;
        public String adPosId;
        public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem adSlot;
        public boolean cacheEnabled;
        public long expireTime;
        public List<AdCallback2> pendingRequests = new CopyOnWriteArrayList<>();
        public final AtomicBoolean isLoading = new AtomicBoolean();
        public int retryCount = 0;
        public boolean cancelled = false;
        public Context context;
        public final String adId;
        public final String physicalPosId;
        public AdContainerHolder adPosition2;
        public AdFillCallback adDisplayer;

        public static class ErrorCallback implements AdLoadListener {
            public final String adPosKey;
            public final AdPositionLoader owner;

            public ErrorCallback(AdPositionLoader owner, String adPosKey) {
                this.owner = owner;
                this.adPosKey = adPosKey;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A null or cancelled owner drops the failure entirely, so no listener call, log,
                // statistic or report happens after cancellation.
                if (owner != null && !owner.isCancelled()) {
                    // The load listener is told first, before any logging or reporting below.
                    if (getLoadListener(owner) != null) {
                        getLoadListener(owner).onFailure(errorCode, errorMsg);
                    }
                    // The entry's cache time is treated as a SystemClock.uptimeMillis() stamp, so
                    // elapsed time is only meaningful within one boot.
                    AdPoolState adCacheEntry = owner.getOrCreateEntry(adPosKey);
                    long costTime = adCacheEntry.getCacheTime();
                    // Error code -2 gets a banner pointing at the Appkey/SecurityKey
                    // configuration; every other code gets a single line.
                    if (errorCode == -2) {
                        YgLog.error(null, "===================================================================");
                        YgLog.error(null, "========         " + nextLoaderGroup(owner) + " 错误码: " + errorCode + " " + errorMsg + "        =========");
                        YgLog.error(null, "==                                                               ==");
                        YgLog.error(null, "===========请检查Mustang Appkey、SecurityKey 是否配置正确============");
                        YgLog.error(null, "==                                                               ==");
                        YgLog.error(null, "===================================================================");
                    } else {
                        YgLog.error(null, nextLoaderGroup(owner) + " 错误码: " + errorCode + " " + errorMsg);
                    }
                    long elapsed = SystemClock.uptimeMillis() - costTime;
                    YgLog.info(null,"请求广告" +nextLoaderGroup(owner) + "配置耗时： " + elapsed);

                    LoadTimer loadTimer = new LoadTimer();
                    loadTimer.setPosHash(owner.hashCode());
                    loadTimer.setAdId(adPosKey);
                    loadTimer.setGroupTag(nextLoaderGroup(owner));
                    loadTimer.setCostTime(costTime);
                    // In bid mode the start time is the owner's expire time rather than the
                    // current uptime.
                    if (owner.isBidMode()) {
                        loadTimer.setStartTime(getExpireTime(owner));
                    } else {
                        loadTimer.setStartTime(SystemClock.uptimeMillis());
                    }
                    // The checks run in priority order and the first match wins. Preloaded beats
                    // bid mode, which beats top priority, then flag 256, flag 512 and expired.
                    // Reordering them changes the reported status when several flags are set at
                    // once.
                    if (owner.isPreloaded()) {
                        loadTimer.setLoadStatus("2");
                    } else {
                        if (owner.isBidMode()) {
                            loadTimer.setLoadStatus("3");
                        } else if (owner.isTopPriority()) {
                            loadTimer.setLoadStatus("6");
                        } else if (owner.isFlag256()) {
                            loadTimer.setLoadStatus("4");
                        } else if (owner.isFlag512()) {
                            loadTimer.setLoadStatus("5");
                        } else if (owner.isExpired()) {
                            loadTimer.setLoadStatus("7");
                        } else {
                            loadTimer.setLoadStatus("1");
                        }
                    }
                    loadTimer.setErrorCode(errorCode);
                    loadTimer.setErrorMsg(errorMsg);
                    loadTimer.setAdPosKey(owner.getAdPosKey());
                    // The position code is recorded only when an ad position exists; otherwise it
                    // stays unset.
                    if (getAdPosition(owner) != null) {
                        loadTimer.setPositionCode(getAdPosition(owner).getPositionCode());
                    }
                    AdStatistics.scheduleConfigRequest(loadTimer);
                    ConfigManager.getInstance(getContext(owner)).reportMessage(
                            3,
                            nextLoaderGroup(owner),
                            "",
                            "",
                            errorMsg);
                    // notifyFailure runs on AsyncExecutor, so it may finish after this method
                    // returns and after the listener above was called.
                    AsyncExecutor.execute(() -> {
                        notifyFailure(errorMsg);
                    });
                }
            }

            /**
             * Exposes the outer class's static finishLoad to callers that only hold this callback
             * type.
             */
            public static void callFinishLoad(AdPositionLoader loader) {
                AdPositionLoader.finishLoad(loader);
            }
        }
    }
