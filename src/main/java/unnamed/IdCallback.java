package unnamed;

/**
 * Told whether the Shuzilm device id was got, and the id.
 */
public interface IdCallback {
    /**
     * Read success before using id; the interface sets no rule for id when success is false.
     */
    void onResult(boolean success, String id);
}
