/*
 * Receives one reading as a metric code, its value and a timestamp.
 */
package unnamed;

public interface MetricCallback {
    void onMetric(int metric, double value, long timestamp);
}
