package unnamed;

import com.google.android.gms.signin.internal.zak;

/**
 * Moves a sign-in response from the binder thread onto the coordinator's handler.
 */
final class SignInResponseRunnable implements Runnable {
    /**
     * Both fields are set once and final, since run may execute later on another thread.
     */
    private final SignInCoordinator coordinator;
    private final zak response;

    SignInResponseRunnable(SignInCoordinator coordinator, zak response) {
        this.coordinator = coordinator;
        this.response = response;
    }

    @Override
    public void run() {
        SignInCoordinator.handleSignInResponse(coordinator, response);
    }
}
