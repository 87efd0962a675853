// Stand-in for a Bytedance AppLog instance (not served by any registry): keeps the config it was
// started with; no data is collected or sent. Its device id is a random id kept in the app's
// preferences; init hands it to the id listeners and observers.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLogInstance {
    public volatile AttributionConfig config;
    public volatile String deviceId;
    public final List<IdLoadCallback> idCallbacks = new CopyOnWriteArrayList<>();
    public final List<AppLogObserver> observers = new CopyOnWriteArrayList<>();

    public void init(Context context, AttributionConfig config) {
        this.config = config;
        loadIds(context);
    }

    public void initWithActivity(Context context, AttributionConfig config, Activity activity) {
        this.config = config;
        loadIds(context);
    }

    private void loadIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String did = prefs.getString("device_id", null);
        boolean newUser = did == null;
        if (newUser) {
            // AppLog gets the device id from its server registration; this stub makes a random
            // UUID instead.
            did = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", did).apply();
        }
        deviceId = did;
        for (IdLoadCallback callback : idCallbacks) {
            callback.onIdLoaded(did, "", "");
        }
        for (AppLogObserver observer : observers) {
            observer.onInitDone(newUser, did, "", "", "", "", "");
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addObserver(IdLoadCallback callback) {
        idCallbacks.add(callback);
    }

    public void addListener(AppLogObserver observer) {
        observers.add(observer);
    }

    public void addSessionObserver(AppLogObserver observer) {
        observers.add(observer);
    }
}
