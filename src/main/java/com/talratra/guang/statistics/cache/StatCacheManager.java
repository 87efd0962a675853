package com.talratra.guang.statistics.cache;

import android.content.Context;

import org.json.JSONObject;

import unnamed.StatDatabaseProvider;
import unnamed.StatsService;

/** The statistics cache of the process: events are kept in the stat table and uploaded in batches. */
public class StatCacheManager {
    public static volatile StatCacheManager instance;
    /** Sent with every batch; set by ConfigManager.saveDeviceInfo. */
    public static volatile JSONObject deviceInfo;

    public final StatsService service;

    public StatCacheManager(Context context) {
        StatDatabaseProvider.init(context);
        // The application context is used, so the service holds no activity.
        this.service = new StatsService(context.getApplicationContext());
    }

    public static StatCacheManager getInstance(Context context) {
        // Double-checked locking: the volatile field makes the built instance visible to every
        // thread. Only the first caller's context is used.
        if (instance == null) {
            synchronized (StatCacheManager.class) {
                if (instance == null) {
                    instance = new StatCacheManager(context);
                }
            }
        }
        return instance;
    }

    public void track(String event, JSONObject params) {
        service.logEvent(event, params);
    }

    /** Uploads every pending row now. */
    public void flush() {
        service.flush();
    }

    public void setDeviceInfo(JSONObject info) {
        deviceInfo = info;
    }
}
