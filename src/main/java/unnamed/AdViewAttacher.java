package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Runs a callback once an ad view is attached to the window of its container. */
public final class AdViewAttacher {

    public static void attach(ViewGroup container, View adView, Runnable onAttached) {
        // When the view is already attached, no attach event would come, so the callback runs at
        // once on the calling thread.
        if (adView.isAttachedToWindow()) {
            onAttached.run();
            return;
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener is removed first, so the callback runs on the first attach only and
                // not on every reattach.
                v.removeOnAttachStateChangeListener(this);
                onAttached.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
