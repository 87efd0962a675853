/*
 * Holds an intent, a lifecycle fragment and a request code; when zaa runs, it starts that intent
 * for a result through the fragment. A null intent makes it do nothing.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.zag;

/**
 * Redirect that starts the intent through the LifecycleFragment for a result.
 */
public final class StartActivityForResultTask extends zag {

    public final Intent intent;
    public final LifecycleFragment activity;
    /**
     * Passed with the start request so the result can be matched to this call.
     */
    public final int requestCode;

    public StartActivityForResultTask(Intent intent, LifecycleFragment activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void zaa() {
        if (intent != null) {
            this.activity.startActivityForResult(intent, requestCode);
        }
    }
}
