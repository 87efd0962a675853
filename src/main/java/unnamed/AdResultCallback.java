/*
 * Delivers a LoginStateManager result with a ResultTag, an empty marker interface.
 */
package unnamed;

import unnamed.LoginStateManager.Result;

public interface AdResultCallback {
    interface ResultTag {}

    void onResult(Result result, ResultTag tag);
}
