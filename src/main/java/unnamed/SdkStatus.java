package unnamed;

/**
 * Status flags of the SDK's start: whether the Shuzilm query id was got.
 */
public class SdkStatus {
    /**
     * volatile, so a flag written on one thread is seen on others.
     */
    public static volatile boolean queryIdSuccess;

    public static void setQueryIdSuccess(boolean success) {
        queryIdSuccess = success;
    }
}
