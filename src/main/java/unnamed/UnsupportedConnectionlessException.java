package unnamed;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class UnsupportedConnectionlessException extends UnsupportedOperationClient {
    /**
     * Holds the client that called a method it does not support.
     */
    @NotOnlyInitialized
    public final com.google.android.gms.common.api.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039 client;

    public UnsupportedConnectionlessException(com.google.android.gms.common.api.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039 client) {
        // The message tells callers that connectionless clients must not call this method.
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.client = client;
    }
}
