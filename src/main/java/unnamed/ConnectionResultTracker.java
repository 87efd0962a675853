/*
 * Collects one ConnectionResult and one message per ApiKey and completes the callback task once
 * remaining reaches zero. If every result succeeded, the task gets the message map; otherwise it
 * gets an AvailabilityException holding all results. The maps, callback and counter are public and
 * must be set before onResult is first called.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Set;

public final class ConnectionResultTracker {
    public ArrayMap results;
    public ArrayMap messages;
    public TaskCompletionSource callback;
    public int remaining;
    public boolean hasError;

    public final void onResult(ApiKey key, ConnectionResult result, @Nullable String message) {
        this.results.put(key, result);
        this.messages.put(key, message);
        // The counter counts calls, not keys. A repeated key overwrites its map entries but still
        // decrements the count, and a start value of 0 goes negative and never completes the task.
        remaining--;
        if (!result.isSuccess()) {
            hasError = true;
        }
        if (remaining == 0) {
            if (hasError) {
                AvailabilityException availabilityException = new AvailabilityException(results);
                callback.setException(availabilityException);
                return;
            }
            callback.setResult(messages);
        }
    }

    public final Set getKeys() {
        return results.keySet();
    }
}
