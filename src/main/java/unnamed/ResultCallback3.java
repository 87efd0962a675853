/*
 * Callback for a task that reports progress, then succeeds with a URL, fails or errors.
 */
package unnamed;

public interface ResultCallback3 {
    void onSuccess(String url);

    void onFailure();

    void onProgress(int progress);

    void onError(String reason);
}
