package unnamed;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class AdSource extends LifeCycleLoader {

    public String logTag = "ygsdk";

    public AbstractAdLoader2 parentLoader;

    /**
     * 保证销毁流程只执行一次
     */
    public AtomicBoolean destroyFlag = new AtomicBoolean(false);


    public static volatile String cacheKey = "";

    public Context appContext;
    public Application appContext2;

    public AdSourceInfo adConfig;

    public AdPositionLoader getParentGroup;

    public String positionId;
    public PositionConfigBean.PositionConfigItem positionConfig;
    public String adSlotId;

    public AdListener adEventHandler;
    public WeakReference<AdListener> listenerRef;

    public String positionCode;

    @Deprecated
    public boolean exposed;

    public int loadState2;
    public boolean destroyed;

    public boolean autoRefresh;
    public boolean sourceFlag;

    @Nullable
    public AdPositionLoader adCache;
    public NativeAdBinder<?> adData;

    public int loadAttempts = 0;
    public long loadStartTime;

    public final AtomicBoolean loadingFlag;
    public int refCount;
    public boolean closed2;

    public int positionIndex;
    public String sceneAdId;
    public int adPosType;

    public Double ecpm;
    public Double baseEcpm;

    public String adPosName;

    public String sessionId;

    public AdLoadUtils.AdSdkConfigHolder isLoadedFlag;
    public final int adType;
    public boolean adLoaded;
    public boolean finished;

    public AdContainerHolder loadedFromSharePool;

    public LoadTimer adController;

    public LoadingGroup adConfig2;
    public int sourceType;

    public AdCacheManager adCache2;

    public void destroyLoader() {
        YgLog.info(logTag, this + "positionId：" + positionCode + "执行 destroy");
        dismissDialog();
        // compareAndSet lets only the first caller run the parent cascade, so a parent that calls
        // back into a child cannot recurse forever; dismissDialog above still runs on every call.
        if (destroyFlag.compareAndSet(false, true)) {
            AbstractAdLoader2 source = parentLoader;
            if (source != null) {
                source.destroyLoader();
            }

        }
    }

    // 以按位或的方式记录加载状态
    public synchronized void addState(int flag) {
        // Despite its name this field holds bit flags, not a counter: each call ORs one more bit
        // in and no call here ever clears one, so addState(2) then addState(4) leaves 6.
        loadAttempts |= flag;
    }

    /**
     * 重置loader的状态，并按缓存广告记录结果状态
     */
    public AbstractAdLoader2 resetState() {
        appContext = null;
        // While loadingFlag is set the listener and the ad data's callback are kept, because an
        // entry made through toEntry still needs them to deliver events.
        if (!loadingFlag.get()) {
            if (adData != null) {
                adData.setCallback(null);
            }
            if (adEventHandler instanceof AdEventListener) {
                ((AdEventListener) adEventHandler).delegate = null;
            }
            adEventHandler = null;
        }
        adConfig2 = null;
        loadedFromSharePool = null;

        reportLoadEvents();
        // The status starts at "1" and is overwritten by the first matching check below; the order
        // sets precedence, so a cached ad that is both filled and in bid mode reports "2". With
        // adCache null, or no check matching, it stays "1".
        getCachedAdHolder().setStatus("1");
        if (adCache != null) {
            if (adCache.isFilled()) {
                getCachedAdHolder().setStatus("2");
            } else if (adCache.isBidMode()) {
                getCachedAdHolder().setStatus("3");
            } else if (adCache.isCacheHit()) {
                getCachedAdHolder().setStatus("6");
            } else if (adCache.isFlag256()) {
                getCachedAdHolder().setStatus("4");
            } else if (adCache.isFlag512()) {
                getCachedAdHolder().setStatus("5");
            }else if (adCache.isFlag128()) {
                getCachedAdHolder().setStatus("7");
            } else if (adCache.isFlag64()) {
                // Unlike reportAdResult, this chain maps the isFlag64 case to "0".
                getCachedAdHolder().setStatus("0");
            }
        }
        return this;
    }

    public void reportBidSuccess(AdPositionLoader cb, String reason) {
        autoRefresh = true;
        if (cb != null && getConfig() != null) {
            Pair<Integer, String> priceInfo = parsePrice(reason);
            int cost = priceInfo.first;
            String errCode = priceInfo.second;

            LoadTimer record = adController.newRecord();
            fillReport(record, cb);
            int retryCount = getRetryCount();
            record.setBidStatus(getBidStatus());
            record.setRetryCount(retryCount);
            record.setStartTime(SystemClock.uptimeMillis());

            AdStatistics.scheduleImpression(record, cb.getSourceRecord(), cost, errCode);
        }
    }

    public void reportAdResult(AdPositionLoader cb, String reason) {
        adCache = cb;
        // Same precedence as resetState, but a result that matches no check falls to "1" here,
        // with no separate isFlag64 case.
        if (cb.isFilled()) {
            adController.setStatus("2");
        } else if (adCache.isBidMode()) {
            adController.setStatus("3");
        } else if (adCache.isCacheHit()) {
            adController.setStatus("6");
        } else if (adCache.isFlag256()) {
            adController.setStatus("4");
        } else if (adCache.isFlag512()) {
            adController.setStatus("5");
        }else if (adCache.isFlag128()) {
            adController.setStatus("7");
        } else {
            adController.setStatus("1");
        }
        adController.setAdHash(cb.hashCode());
        adController.setSourceName(adCache.getSourceName());
        adController.setSourceTag(adCache.getSourceTag(reason));
        adController.setEcpm(adCache.getEcpm());
    }

    public final String getBidStatus() {
        // A loader without flag 2 counts as adapted; an exact slotId match with the parent group's
        // position info forces adapted even when flag 2 is set.
        boolean isAdapter = hasFlagTwo();
        isAdapter = !isAdapter;
        if (adSlotId != null && getParentGroup != null
                && getParentGroup.getPositionInfo() != null && adSlotId.equals(getParentGroup.getPositionInfo().getSlotId())) {
            // slotId完全匹配时视为匹配成功
            isAdapter = true;
        }
        // Two bits encoded as one digit: adapted adds 1 and sourceFlag adds 2, giving "0" to "3".
        if (isAdapter) {
            return sourceFlag ? "3" : "1";
        }
        return sourceFlag ? "2" : "0";
    }

    /**
     * Always returns at least two elements: "a#b" gives ["a","b"], while "a", null or "#" (split
     * drops trailing empty strings, leaving zero elements) gives [input, ""].
     */
    public String[] splitBidKey(String bidExtra) {
        if (!TextUtils.isEmpty(bidExtra) && bidExtra.contains("#")) {
            String[] arr = bidExtra.split("#");
            if (arr.length > 1) {
                return arr;
            }
        }
        return new String[]{bidExtra, ""};
    }

    public double resolveEcpm() {
        // Types 5 and 2 use the bid price in ecpm; all others use baseEcpm. A null value yields 0.
        if (adType == 5 || adType == 2) {
            return (ecpm == null ? 0 : ecpm);
        }
        return (baseEcpm == null ? 0 : baseEcpm);
    }

    public AbstractAdLoader2 toEntry(Context context, AdPositionLoader cb, AdContainerHolder seat, String sessionId, AdErrorListener listener) {
        YgLog.debug(logTag, "AdLoader.toEntry, req_session_id " + sessionId + ", session_id " + adSlotId);
        adController.setRequestSessionId(sessionId);
        // Only loaders carrying flag 2 or flag 4 are rebound; for others only the request session
        // id is recorded.
        if (hasFlagTwo() || hasFlagFour()) {
            this.appContext = context;

            // The listener is swapped only when loadingFlag goes from false to true, so a repeated
            // entry keeps the first caller's listener.
            if (loadingFlag.compareAndSet(false, true)) {
                if (adEventHandler != null && adEventHandler instanceof AdEventListener) {
                    ((AdEventListener) adEventHandler).setListener(listener);
                } else {
                    adEventHandler = new AdEventListener(listener);
                }

                // listenerRef must be non-null here or this throws; the old reference is cleared
                // before being replaced.
                listenerRef.clear();
                listenerRef = new WeakReference<>(listener);

                if (adData != null) {
                    adData.setCallback(adEventHandler);
                }
            }

            loadedFromSharePool = seat;
            getParentGroup = cb;
            if (isFlag8() && getParentGroup != null) {
                adController.setRetryDelay(cb.getRetryInterval());
            }
        }
        return this;
    }

    public void fixBidAutoStatistics(boolean reported) {
        // Only loaders with closed2 set and of reward or native type get the supplementary report.
        if (closed2 && (isRewardType() || isNativeType())) {
            final long stime = System.currentTimeMillis();
            double _cost = 0;
            // On failure cost is 0 and price is -1; on success both take resolveEcpm().
            double _price = -1;
            if (reported) {
                _cost = resolveEcpm();
                _price = resolveEcpm();
            }
            String configKey = "EMPTY";
            if (getConfig() != null) {
                configKey = getConfig().getConfigKey();
            }
            AdBidEvent.BidReport event = AdBidEvent.buildBidEvent(adController.getRequestSessionId(), adController.getSessionId(), adController.getBidSourceId(), _cost, configKey);
            if (YgLog.isDebugEnabled()) {
                YgLog.debug(logTag, "Bidding代码位[" + getSlotName() + "]加载" + (reported ? "成功" : "失败") + "，补充自动策略埋点：" + JSON.toJSONString(event));
            }
            // The price is set after the event is built and logged, so the debug output shows the
            // price before this override.
            event.price = _price;
            new AdPositionLoader.BidStatsHelper(getCachedAd()).setEvent(event);
            reportBidStats(event, null);
            YgLog.debug(logTag, "fixBidAutoStatistics 方法耗时：" + (System.currentTimeMillis() - stime) + "ms");
        }
    }

    public void setBidEcpm(Double price) {
        this.ecpm = price;
        if (adController != null && price != null) {
            adController.setBidPrice(price);
            adController.setBidEcpmValue(price);
        }
    }

    public String getSourceLabel() {
        String label = adConfig.getSourceId();
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        // The holder lookup is cached in isLoadedFlag on first use; a failed lookup stays null and
        // is retried on the next call. When no holder exists the label is "0".
        if (isLoadedFlag == null) {
            isLoadedFlag = AdLoadUtils.findHolder(adConfig.getConfigKey());
        }
        AdLoadUtils.AdSdkConfigHolder holder = isLoadedFlag;
        return holder != null ? holder.getLabel() : "0";
    }

    public void onExposed() {
        addFlags(2);
        exposed = true;
        LoadingGroup cb = getCallback();
        if (cb instanceof AbstractWaterfallAd) {
            ((AbstractWaterfallAd) cb).onLoaded(this);
        }
    }

    public void decrementRefCount() {
        // Clamped so that extra decrements never leave refCount negative.
        refCount -= 1;
        if (refCount < 0) {
            refCount = 0;
        }
    }

    public String buildVerifyParams(boolean returnEmpty) {
        // 优先赋予外部自定义验证参数
        RewardVerifier verifier = AdSdkFacade.getInstance().getVerifier();
        // A non-empty string from the external verifier wins; null or empty falls through to the
        // built-in JSON.
        if (verifier != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adConfig.getConfigKey());
            map.put("sceneAdId", sceneAdId);
            map.put("positionId", positionId);
            map.put("ecpm", String.valueOf(getFloorEcpm()));
            map.put("sessionId", sessionId);

            String customParams = verifier.verify(map);
            if (!TextUtils.isEmpty(customParams)) {
                YgLog.debug("ygsdk_AD_LOAD", "使用外部自定义的激励验证参数：" + customParams);
                return customParams;
            }
        }
        JSONObject object = null;

        try {
            JSONObject json = new JSONObject();
            json.put("androidID", DeviceInfo.getAndroidId(appContext2));
            json.put("cdID", AdSdkFacade.getTracker().getCdId());
            json.put("ecpm", getFloorEcpm());
            json.put("positionID", positionId);
            json.put("positionType", adPosType);
            json.put("sessionID", sessionId);
            json.put("mustangSessionID", adController.getMustangSessionId());
            json.put("userID", getUserId());
            object = json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the JSON throws, an empty string is returned instead.
        String params = object != null ? object.toString() : "";
        YgLog.debug(logTag, "回传参数：" + params);
        return params;
    }
}
