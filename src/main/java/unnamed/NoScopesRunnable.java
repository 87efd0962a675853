package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Posted by SignInCoordinator.connect when there are no scopes: the sign-in is reported as failed
 * with SIGN_IN_REQUIRED.
 */
final class NoScopesRunnable implements Runnable {
    private final SignInCoordinator coordinator;

    NoScopesRunnable(SignInCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public void run() {
        // The failure goes to the coordinator's callbacks through zae; nothing is retried here.
        SignInCoordinator.getCallbacks(coordinator).zae(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
    }
}
