package unnamed;

import android.content.Context;

import com.talratra.guang.statistics.cache.StatCacheManager;

import org.json.JSONObject;

/** Keeps tracked events in the statistics table until they are uploaded. */
public class EventStore {
    public final Context context;

    public EventStore(Context context) {
        this.context = context;
    }

    public void add(String eventName, JSONObject properties) {
        // StatCacheManager is looked up on every add for the stored context, not held here.
        StatCacheManager.getInstance(context).track(eventName, properties);
    }
}
