/*
 * Routes analytics events for the app. trackEvent either holds an event in the in-memory
 * pendingEvents list or writes it to the EventStore, depending on whether EnvConfig reports
 * enabled. flushEvents later pushes every held event back through trackEvent and flushes the
 * statistics cache. Page views, initialization and device info feed into the same path, while the
 * ad-related methods forward straight to AdEventHelper. One shared instance is created lazily by
 * getInstance, and pendingPageEnter is static state consumed by the next page view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talratra.guang.statistics.cache.StatCacheManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Set once by getInstance; a context passed on any later call is ignored.
     */
    public static ConfigManager instance;

    public Context context;
    public List<PendingEvent> pendingEvents;
    public EventStore eventStore;
    /**
     * Page name waiting to be attached to the next trackPageView; volatile so a value set on one
     * thread is seen on another.
     */
    public static volatile String pendingPageEnter;

    public ConfigManager(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.eventStore = new EventStore(this.context);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                // Checked again inside the lock so that two threads that both pass the first test
                // still create only one instance.
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    public void trackPageView(String pageId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("sa_page", pageId);
            // The pending page is used once and then cleared. Example: after
            // setPendingPageEnter("home"), trackPageView("detail") sends sa_page=detail and
            // sa_page_enter=home, and the next call sends only sa_page.
            if (!TextUtils.isEmpty(pendingPageEnter)) {
                properties.put("sa_page_enter", pendingPageEnter);
                pendingPageEnter = null;
            }
            // The same properties object goes through trackEvent, where it is held or stored, and
            // also directly to EventSender.
            trackEvent("SA_Launch", properties);
            EventSender.getInstance().send(context, "SA_Launch", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void enqueueEvent(String eventName, JSONObject properties) {
        // The list is created on the first held event, so it stays null until then, and
        // flushEvents checks for that.
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        pendingEvents.add(new PendingEvent(eventName, properties));
    }

    public void trackInitialize() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_type", "Beacon");
            // A JSONException only skips the remaining puts; the initialization event is still
            // tracked with whatever was added.
            properties.put("sdk_desc", "新归因");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through EnvConfig's own track rather than trackEvent, so this event is not held or
        // stored here.
        ServiceLocator.get(EnvConfig.class).track("SA_Initialize", properties);
    }

    public void trackEvent(String eventName, JSONObject properties) {
        // Held in memory while the config says so; flushEvents replays them later.
        if (ServiceLocator.get(EnvConfig.class).isEnabled()) {
            enqueueEvent(eventName, properties);
        } else {
            eventStore.add(eventName, properties);
        }
    }

    public void flushEvents(boolean skipFlush) {
        // Passing true makes the call do nothing: no event is replayed and the cache is not
        // flushed.
        if (!skipFlush) {
            if (pendingEvents != null) {
                Iterator<PendingEvent> it = pendingEvents.iterator();
                while (it.hasNext()) {
                    PendingEvent event = it.next();
                    // Each held event goes through trackEvent again, which reads EnvConfig at that
                    // moment.
                    trackEvent(event.eventName, event.properties);
                }
                // Cleared after the loop so a replayed event is not sent a second time on a later
                // flush.
                pendingEvents.clear();
            }
            // Runs even when no events were held.
            StatCacheManager.getInstance(context).flush();
        }
    }

    /**
     * Inner, non-static class, so each instance also keeps a reference to its ConfigManager.
     */
    public class PendingEvent {
        public String eventName;
        public JSONObject properties;

        public PendingEvent(String eventName, JSONObject properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    /**
     * The activity channel is known (set on SdkParams by trackOrQueue): the events held so far are
     * replayed and the statistics cache is flushed.
     */
    public void reportPending(String activityChannel) {
        YgLog.info(null, "activity channel " + activityChannel + ", replaying held events");
        flushEvents(false);
    }

    public static void setPendingPageEnter(String pageName) {
        pendingPageEnter = pageName;
    }

    public void queueEvent(AdPoolRequest request, String source, String eventType, int progress, @Nullable Map<String, Object> extras, Map<String, Object> params) {
        // This method and the three that follow only delegate to the AdEventHelper obtained for
        // this application context.
        AdEventHelper helper = AdEventHelper.getInstance(context);
        helper.queueEvent(request, source, eventType, progress, extras, params);
    }

    public void sendEvent(AdPoolRequest request, String item, String adId, int stage, @Nullable Map<String, Object> extras, Map<String, Object> params) {
        AdEventHelper helper = AdEventHelper.getInstance(context);
        helper.sendEvent(request, item, adId, stage, extras, params);
    }

    public void reportCustomEvent(String itemType, String eventType, String eventCode, int level, @Nullable Map<String, Object> extras) {
        AdEventHelper eventHelper = AdEventHelper.getInstance(context);
        eventHelper.reportCustomEvent(itemType, eventType, eventCode, level, extras);
    }

    public void reportMessage(int level, String tag, String detail, String message, String stacktrace) {
        AdEventHelper helper = AdEventHelper.getInstance(context);
        helper.reportMessage(level, tag, detail, message, stacktrace);
    }

    public void saveDeviceInfo() {
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        // Device details are collected anew on each call and handed to the statistics cache.
        JSONObject deviceInfo = deviceInfoProvider.getDeviceInfo();
        StatCacheManager.getInstance(context).setDeviceInfo(deviceInfo);
    }
}
