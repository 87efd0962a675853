package unnamed;

import android.content.Context;

/**
 * One ad network's SDK (CSJ, GDT, ...) as the loaders see it: started once through init or
 * initAsync, named by getSourceName.
 */
public abstract class AdSourceInfo {

    /**
     * Told once whether the SDK start succeeded; msg carries the reason of a failure.
     */
    public interface InitCallback {
        void onInit(boolean success, String msg);
    }

    /**
     * Volatile, so a flag set by markInitialized on one thread is seen by isInitialized on
     * another.
     */
    private volatile boolean initialized;

    public abstract void init(Context context, SdkParams sdkParams);

    /**
     * Sources without an asynchronous start run init and answer at once.
     */
    public void initAsync(Context context, SdkParams sdkParams, InitCallback callback) {
        // Answers with isInitialized after init returns. An init that never calls markInitialized
        // is reported as a failure with a null message.
        init(context, sdkParams);
        if (callback != null) {
            callback.onInit(isInitialized(), null);
        }
    }

    public boolean isAsyncSupported() {
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Always false here, because init runs to completion before initAsync answers.
     */
    public boolean isInitializing() {
        return false;
    }

    public void markInitialized() {
        initialized = true;
    }

    public abstract String getSourceName();

    /** The pool size the position gives this source; 0 leaves it to the SDK's config holder. */
    public int poolSize;

    public int getPoolSize() {
        return poolSize;
    }

    /** The source id reported as source_id: the network's name. */
    public String getSourceId() {
        return getSourceName();
    }
}
