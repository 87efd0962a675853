package unnamed;

import android.content.Intent;

/**
 * Redirect that starts the intent through ActivityHost for a result.
 */
public final class StartActivityForResultTask extends RedirectAction {

    public final Intent intent;
    public final ActivityHost activity;

    /**
     * requestCode is not stored; redirect always passes 2.
     */
    public StartActivityForResultTask(Intent intent, ActivityHost activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void redirect() {
        // A null intent makes redirect a no-op.
        if (intent != null) {
            this.activity.startActivityForResult(intent, 2);
        }
    }
}
