/*
 * Stores the eleven arguments for an AttributionService.doAppStartStatic call at construction so
 * that the call can run later as a Runnable. All fields are final and set once, and run passes
 * them through in their declared order. Because the AtomicBoolean and AtomicReference are passed
 * by reference, the same instances the caller holds reach the static method.
 */
package unnamed;

import com.android.volley.Response;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class AppStartTask implements Runnable {

    public final AttributionService service;
    public final Set set;
    public final JSONObject jsonObject;
    public final String text;
    public final boolean flag;
    public final Response.Listener listener;
    public final Response.ErrorListener errorListener;
    public final boolean otherFlag;
    public final long timeValue;
    public final AtomicBoolean atomicFlag;
    public final AtomicReference reference;

    public AppStartTask(AttributionService service, Set set, JSONObject jsonObject, String text, boolean flag, Response.Listener listener, Response.ErrorListener errorListener, boolean otherFlag, long timeValue, AtomicBoolean atomicFlag, AtomicReference reference) {
        this.service = service;
        this.set = set;
        this.jsonObject = jsonObject;
        this.text = text;
        this.flag = flag;
        this.listener = listener;
        this.errorListener = errorListener;
        this.otherFlag = otherFlag;
        this.timeValue = timeValue;
        this.atomicFlag = atomicFlag;
        this.reference = reference;
    }

    @Override
    public final void run() {
        // Each call to run repeats the whole doAppStartStatic call with the same stored values,
        // and the task keeps no record of having run.
        AttributionService.doAppStartStatic(this.service, this.set, this.jsonObject, this.text, this.flag, this.listener, this.errorListener, this.otherFlag, this.timeValue, this.atomicFlag, this.reference);
    }
}
