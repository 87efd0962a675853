/*
 * Contract for an analytics backend: log JSON events, flush pending ones, release resources.
 */
package unnamed;

import org.json.JSONObject;

public interface AnalyticsSink {
    void logEvent(String eventId, JSONObject params);

    void flush();

    void release();
}
