/*
 * Runs one sign-in attempt on a client built from the given ClientSettings. connect builds the
 * client with this object as its connection and failure listener. It then either starts the client
 * or posts NoScopesRunnable when no scopes are required. Responses arrive on a binder thread and
 * are posted to the handler. handleSignInResponse then reports either a failure result or the
 * resolved account and scopes to the zacs callbacks, and disconnects the client. The handler's
 * looper is shared by the client and the posted work, so results are handled on that thread.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zacs;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

/**
 * 客户端用户登录协调器
 *
 */
public final class SignInCoordinator extends com.google.android.gms.signin.internal.zac implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final Api.AbstractClientBuilder clientKey = com.google.android.gms.signin.zad.zac;
    public final Context context;
    public final Handler handler;
    public final ClientSettings settings;
    public final Set scopes;
    public com.google.android.gms.signin.zae client;
    public zacs callbacks;
    public final Api.AbstractClientBuilder clientBuilder;

    @WorkerThread
    public SignInCoordinator(Context context, Handler handler, @NonNull ClientSettings clientSettings) {
        Api.AbstractClientBuilder clientBuilder = clientKey;
        this.context = context;
        this.handler = handler;
        // Throws at once with the given message if the settings are null. Scopes are read from the
        // settings a single time, here.
        this.settings = Preconditions.checkNotNull(clientSettings, "ClientSettings must not be null");
        this.scopes = clientSettings.getRequiredScopes();
        this.clientBuilder = clientBuilder;
    }

    /**
     * 连接客户端
     */
    @WorkerThread
    public final void connect(zacs resultCallbacks) {
        // Calling connect again tears down the previous client before a new one replaces it.
        if (client != null) {
            client.disconnect();
        }
        settings.zae(System.identityHashCode(this));
        Api.AbstractClientBuilder clientBuilder = this.clientBuilder;
        Context context = this.context;
        Looper looper = handler.getLooper();
        ClientSettings clientSettings = this.settings;
        // Passing this twice routes both the connected and the failed callbacks back to this
        // coordinator.
        this.client = (com.google.android.gms.signin.zae) clientBuilder.buildClient(context, looper, clientSettings, clientSettings.zaa(), this, this);
        this.callbacks = resultCallbacks;
        Set scopes = this.scopes;
        // A null or empty scope set never calls client.zab() and posts NoScopesRunnable to the
        // handler instead.
        if (scopes != null && !scopes.isEmpty()) {
            this.client.zab();
        } else {
            handler.post(new NoScopesRunnable(this));
        }
    }

    @Override
    @BinderThread
    public final void zab(zak response) {
        // Moves handling off the binder thread onto the handler's looper.
        handler.post(new SignInResponseRunnable(this, response));
    }

    /**
     * Has three outcomes. A failed response reports its result through zae. A successful response
     * whose resolved account failed logs and reports that inner result. Otherwise zaf receives the
     * account and the scopes. The client is disconnected exactly once on every path, and callbacks
     * must already have been set by connect.
     */
    public static void handleSignInResponse(SignInCoordinator coordinator, zak response) {
        ConnectionResult result = response.zaa();
        if (result.isSuccess()) {
            zav resolveAccount = Preconditions.checkNotNull(response.zab());
            result = resolveAccount.zaa();
            if (!result.isSuccess()) {
                String resultText = String.valueOf(result);
                Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + resultText, new Exception());
                coordinator.callbacks.zae(result);
                coordinator.client.disconnect();
                return;
            }

            coordinator.callbacks.zaf(resolveAccount.zab(), coordinator.scopes);
        } else {
            coordinator.callbacks.zae(result);
        }

        coordinator.client.disconnect();
    }

    @Override
    @WorkerThread
    public final void onConnected(@Nullable Bundle connectionHint) {
        // Once connected, passes this coordinator to the client, so later responses come back
        // through zab.
        this.client.zad(this);
    }

    @Override
    @WorkerThread
    public final void onConnectionSuspended(int cause) {
        // A suspension only disconnects, and the callbacks are not notified.
        this.client.disconnect();
    }

    @Override
    @WorkerThread
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        // Forwards the failure without disconnecting. It fails with a NullPointerException if
        // connect was never called, because callbacks is still null.
        this.callbacks.zae(result);
    }

    public final void disconnect() {
        // Does nothing before the first connect.
        if (this.client != null) {
            this.client.disconnect();
        }

    }

    /**
     * 获取回调
     */
    public static zacs getCallbacks(SignInCoordinator coordinator) {
        return coordinator.callbacks;
    }
}
