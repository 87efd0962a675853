package unnamed;

/**
 * Callback for a successful result.
 *
 * @param <TResult> The type of the object to succeed with.
 */
public interface OnSuccessListener<TResult> {

    /**
     * Called when the operation completes successfully.
     *
     * @param result the result.
     */
    void onSuccess(TResult result);
}
