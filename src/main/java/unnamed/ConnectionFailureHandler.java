/*
 * Handles the outcome of a connection attempt for a ConnectionClient. On failure, it retries when
 * fallback is enabled and the client allows a retry. Otherwise it reports the result to the
 * progress callbacks and then to the client's onConnectionFailed. A disconnection request reports
 * success and returns true.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.BinderThread;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureHandler extends ConnectionCallbacksBase {

    public final ConnectionClient client;

    @Override
    public final void handleConnectionFailure(ConnectionResult result) {
        if (client.isFallbackEnabled() && ConnectionClient.canRetry(client)) {
            ConnectionClient.retryConnection(client, 16);
        } else {
            client.progressCallbacks.reportResult(result);
            client.onConnectionFailed(result);
        }
    }

    @BinderThread
    public ConnectionFailureHandler(ConnectionClient connectionClient, int statusCode, Bundle bundle) {
        super(connectionClient, statusCode, null);
        this.client = connectionClient;
    }

    @Override
    public final boolean requestDisconnection() {
        client.progressCallbacks.reportResult(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
