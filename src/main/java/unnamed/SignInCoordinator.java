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
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

/**
 * 客户端用户登录协调器
 *
 */
public final class SignInCoordinator extends BaseSignInCallbacks implements com.google.android.gms.common.api.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c.u56e7u6039u6039u5626u6039u6c3c, com.google.android.gms.common.api.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039 {
    /**
     * Default builder, used by every coordinator to build its sign-in client.
     */
    public static final com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6039u6039u5626u6039u6c3c_2 clientKey = SignInClientDefaults.CLIENT_BUILDER;
    public final Context context;
    public final Handler handler;
    public final SignInClientSettings settings;
    public final Set scopes;
    public SignInApiClient client;
    public SignInResultCallbacks callbacks;
    public final com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6039u6039u5626u6039u6c3c_2 clientBuilder;

    @WorkerThread
    public SignInCoordinator(Context context, Handler handler, @NonNull SignInClientSettings clientSettings) {
        com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6039u6039u5626u6039u6c3c_2 clientBuilder = clientKey;
        this.context = context;
        this.handler = handler;
        // Throws if the settings are null; scopes are read from them once, here.
        this.settings = Checks.checkNotNull(clientSettings, "ClientSettings must not be null");
        this.scopes = clientSettings.getScopes();
        this.clientBuilder = clientBuilder;
    }

    /**
     * 连接客户端
     */
    @WorkerThread
    public final void connect(SignInResultCallbacks resultCallbacks) {
        // A client left from an earlier connect is disconnected before it is replaced.
        if (client != null) {
            client.disconnect();
        }
        // Tags the session with this coordinator's identity hash, so each coordinator gets its own
        // session id.
        settings.setClientSessionId(System.identityHashCode(this));
        com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6039u6039u5626u6039u6c3c_2 clientBuilder = this.clientBuilder;
        Context context = this.context;
        Looper looper = handler.getLooper();
        SignInClientSettings clientSettings = this.settings;
        this.client = (SignInApiClient) clientBuilder.氼氼嘦嘦氼氼怹囧怹(context, looper, clientSettings, clientSettings.getSignInOptions(), this, this);
        this.callbacks = resultCallbacks;
        Set scopes = this.scopes;
        // With no scopes there is nothing to connect, so the no-scopes runnable is posted to the
        // handler instead.
        if (scopes != null && !scopes.isEmpty()) {
            this.client.connectClient();
        } else {
            handler.post(new NoScopesRunnable(this));
        }
    }

    @Override
    @BinderThread
    public final void showSignInResponse(zak response) {
        // Arrives on a binder thread; posting moves the handling onto the handler's looper.
        handler.post(new SignInResponseRunnable(this, response));
    }

    public static void handleSignInResponse(SignInCoordinator coordinator, zak response) {
        ConnectionResult result = response.囧怹嘦嘦嘦怹氼囧氼();
        // A successful response can still carry a failed resolve account, and that case is
        // reported as a failure.
        if (result.怹囧怹嘦怹怹怹囧怹嘦()) {
            zav resolveAccount = Checks.requireNonNull(response.氼怹怹怹氼());
            result = resolveAccount.囧怹嘦嘦嘦怹氼囧氼();
            if (!result.怹囧怹嘦怹怹怹囧怹嘦()) {
                String resultText = String.valueOf(result);
                Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + resultText, new Exception());
                // After the failure callback the client is disconnected and the method returns
                // early.
                coordinator.callbacks.onSignInFailed(result);
                coordinator.client.disconnect();
                return;
            }

            coordinator.callbacks.onSignInSucceeded(resolveAccount.氼怹怹怹氼(), coordinator.scopes);
        } else {
            coordinator.callbacks.onSignInFailed(result);
        }

        // The client is disconnected on every path after the callbacks have run.
        coordinator.client.disconnect();
    }

    @Override
    @WorkerThread
    public final void 囧怹怹嘦怹氼(@Nullable Bundle connectionHint) {
        this.client.signIn(this);
    }

    @Override
    @WorkerThread
    public final void 嘦氼嘦囧氼囧氼(int cause) {
        this.client.disconnect();
    }

    @Override
    @WorkerThread
    public final void 怹怹氼氼怹氼怹(@NonNull ConnectionResult result) {
        // The client is not disconnected here.
        this.callbacks.onSignInFailed(result);
    }

    /**
     * Safe to call before connect, because client may still be null.
     */
    public final void disconnect() {
        if (this.client != null) {
            this.client.disconnect();
        }

    }

    /**
     * 获取回调
     */
    public static SignInResultCallbacks getCallbacks(SignInCoordinator coordinator) {
        return coordinator.callbacks;
    }
}
