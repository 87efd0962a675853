/*
 * An exception holding the GoogleApi client that made a call not supported by a connectionless
 * client, with a fixed message saying so.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.zaag;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class UnsupportedConnectionlessException extends zaag {
    @NotOnlyInitialized
    public final GoogleApi client;

    public UnsupportedConnectionlessException(GoogleApi client) {
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.client = client;
    }
}
