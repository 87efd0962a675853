package com.talratra.guang.adcore.ad.cacheNoty;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;
import java.util.WeakHashMap;

import unnamed.AbstractAdLoader2;
import unnamed.AdConfigCache;
import unnamed.AdPoolEntry;
import unnamed.AdPoolManager;
import unnamed.GlobalConfig;
import unnamed.YgLog;

/**
 * 高价广告未展示通知: while the global config's highPriceBackendNotify is on (AdCacheController
 * starts and stops it), checks the high-ecpm pool every minute and notifies the backend (a remote
 * log) once for each cached ad that has waited highPriceCacheTime minutes, or till it expired when
 * no time is set, without being shown.
 */
public class AdCacheMonitor {
    public static final String TAG = "ygsdk_AD_CACHE_NOTIFY";
    public static final long CHECK_INTERVAL_MILLIS = 60 * 1000L;

    /**
     * Weak keys let a loader be collected once nothing else holds it; each loader is reported at
     * most once until release clears the set.
     */
    public final Set<AbstractAdLoader2> notified = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * One fixed Runnable, so removeCallbacks in stop finds the same instance that start and
     * runCheck posted.
     */
    public final Runnable checkTask = this::runCheck;
    public Handler handler;
    public long cacheTimeMillis;
    public boolean running;

    /**
     * Must run before start, since start posts on handler. For example, 30 minutes gives 1,800,000
     * ms; a missing config gives 0, and each entry's own expiry decides instead.
     */
    public void init() {
        handler = new Handler(Looper.getMainLooper());
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        int minutes = config != null && config.adReqFreqConfigDto != null ? config.adReqFreqConfigDto.highPriceCacheTime : 0;
        cacheTimeMillis = minutes * 60 * 1000L;
        YgLog.debug(TAG, "后台【开启】 高价广告未展示通知开关，时效" + minutes + "分钟");
    }

    public void start() {
        running = true;
        // The first check runs one interval after start, not at once.
        handler.postDelayed(checkTask, CHECK_INTERVAL_MILLIS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(checkTask);
    }

    public void release() {
        notified.clear();
    }

    void runCheck() {
        // Ends the chain if running was cleared while a post was still pending.
        if (!running) {
            return;
        }
        notifyUnshown();
        handler.postDelayed(checkTask, CHECK_INTERVAL_MILLIS);
    }

    /** Notifies the ads that are due and returns how many. */
    public int notifyUnshown() {
        int count = 0;
        long now = SystemClock.elapsedRealtime();
        for (SortedSet<AdPoolEntry> set : AdPoolManager.getHighEcpmPool().getAllAdSets()) {
            for (AdPoolEntry entry : set) {
                AbstractAdLoader2 loader = entry.adLoader;
                if (loader == null || loader.hasShown) {
                    continue;
                }
                // With cacheTimeMillis at 600,000 (10 minutes), an entry that entered 650 s ago is
                // due; with 0, only isExpired decides.
                boolean due = cacheTimeMillis > 0 ? now - entry.getEnterTime() >= cacheTimeMillis : entry.isExpired();
                // add returns false for a loader already reported, so the log line goes out once
                // per loader.
                if (due && notified.add(loader)) {
                    YgLog.infoWithRemote(TAG, "高价广告未展示：代码位" + loader.getSlotName() + "，ECPM=" + loader.getEcpm()
                            + "，已缓存" + (now - entry.getEnterTime()) / 1000 + "秒", false);
                    count++;
                }
            }
        }
        return count;
    }
}
