package unnamed;

import android.content.Context;

/** One step of the launch chain: true when it handled the launch JSON. */
public interface AdRequestHandler {
    /**
     * False means this step did not handle the launch JSON.
     */
    boolean handle(Context context, String adRequestUrl);
}
