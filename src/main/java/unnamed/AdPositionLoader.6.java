package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads ads for one position; when the requested id is virtual, originalPosId keeps it and
 * physicalPosId holds the mapped id used for loading, logging and flow control.
 */
public class AdPositionLoader {
    public static final LoaderSharedState SHARED_STATE = new LoaderSharedState();
    public AdPresenter presenter;
    public int adCount;
    public StringBuilder logBuilder;
    public String loadReason;
    public long requestTime;
    public LoadCallback loadCallback;
    public String requestId;
    public StatRecorder statRecorder;
    public boolean loadFinished;
    public AbstractAdLoader2 currentAdSource;
    public AdStrategy adStrategy;
    public SdkConfig sdkConfig;
    public boolean cacheHit;
    public String adSourceName;
    public TimeoutChecker timeoutChecker;
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    public boolean timedOut;
    public long loadStartTime;
    /**
     * Copy-on-write list, so listeners can be added from other threads while callbacks iterate it.
     */
    public List<AdLoadListener> extraListeners = new CopyOnWriteArrayList<>();
    public final AtomicBoolean isLoading = new AtomicBoolean();
    /**
     * Bit set of state flags; addFlag only ORs bits in, so a flag stays set until clearFlags
     * resets all of them at once.
     */
    public int stateFlags = 0;
    /**
     * Concurrent map because positions can be read and updated from both the main thread and
     * background loads.
     */
    public final Map<String, PositionState> positionStates = new ConcurrentHashMap<>();
    public boolean callbackHandled = false;
    public AbstractAdLoader2 bidResult = null;
    public Context context;
    public final Handler mainHandler;
    public final String originalPosId;
    public final String physicalPosId;
    public AdContainerHolder params;
    public AdLoadRequest adRequest;
    public String logTag;
    public final AtomicBoolean started;
    public final AdReporter adFlowController;
    /**
     * Volatile so a cancel set on one thread is seen by loads running on another.
     */
    public volatile boolean cancelled;

    public String appendDebugLog(String message) {
        if (!AdSdkFacade.isTestMode()) {
            // Outside test mode nothing is appended, so logBuilder stays null and this fixed
            // string is returned for every call.
            return "\u975e\u6d4b\u8bd5\u73af\u5883\u4e0d\u8f93\u51fa";
        }
        // The buffer is created on first use in test mode and then keeps growing for the loader's
        // lifetime; each call returns the whole log so far.
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        logBuilder.append(message);
        logBuilder.append("\n");
        return logBuilder.toString();
    }

    public AdPositionLoader(Context context, @NonNull AdLoadRequest request, AdContainerHolder params) {
        this(context, request, params, null);
    }

    public AdPositionLoader(Context context, @NonNull AdLoadRequest request, AdContainerHolder params,
            AdLoadListener listener) {
        this.context = context;
        // Bound to the main looper, so anything posted through this handler runs on the UI thread
        // whatever thread built the loader.
        mainHandler = new Handler(Looper.getMainLooper());
        // A virtual position keeps its own id and loads through the mapped physical id
        if (AutoStrategyManager.getInstance().isVirtualPosition(request.getPositionId())) {
            String positionId = originalPosId = request.getPositionId();
            physicalPosId = AutoStrategyManager.getInstance()
                    .mapPosId(positionId);
        } else {
            // A null originalPosId marks a non-virtual position; callers reading originalPosIdOf
            // have to allow for it.
            originalPosId = null;
            physicalPosId = request.getPositionId();
        }
        this.params = params;
        setListener(listener);
        adRequest = request;
        // Built from the physical id, so a virtual position logs under its mapped id.
        logTag = "ygsdk_AD_LOAD_" + physicalPosId;
        started = new AtomicBoolean(false);
        // Created for the physical id, so failure reports and flow values are keyed by the id that
        // actually loads.
        adFlowController = new AdReporter(physicalPosId);
        cancelled = false;
    }

    public static String logTagOf(AdPositionLoader loader) {
        return loader.logTag;
    }

    public static void callStartLoad(AdPositionLoader loader, String reason, PositionConfigBean bean, Runnable runnable) {
        loader.startLoad(reason, bean, runnable);
    }

    public static String originalPosIdOf(AdPositionLoader loader) {
        return loader.originalPosId;
    }

    public static LoaderSharedState getSharedState() {
        return SHARED_STATE;
    }

    private void onStrategyFetched(Runnable runnable, AdStrategy strategy) {
        // The fetch callback may arrive on any thread; the strategy is applied on a background
        // thread.
        AsyncExecutor.runAsync(() -> applyStrategy(strategy, runnable), false);
    }

    public static String physicalPosIdOf(AdPositionLoader loader) {
        return loader.physicalPosId;
    }

    public static void callHandleError(AdPositionLoader loader, String message) {
        loader.handleError(message);
    }

    /**
     * Static accessors like this one return the value they set, so a caller can assign and use it
     * in a single expression.
     */
    public static String setRequestIdOf(AdPositionLoader loader, String value) {
        loader.requestId = value;
        return value;
    }

    private void doLoadAd(PositionConfigBean bean, String reason) {
        loadAd(bean, reason);
    }

    public static void callFinishLoad(AdPositionLoader loader) {
        loader.finishLoad();
    }

    public static int setAdCountOf(AdPositionLoader loader, int value) {
        loader.adCount = value;
        return value;
    }

    public static AdStrategy adStrategyOf(AdPositionLoader loader) {
        return loader.adStrategy;
    }

    public static void callReportError(AdPositionLoader loader, AdError error) {
        loader.reportError(error);
    }

    public static LoadCallback loadCallbackOf(AdPositionLoader loader) {
        return loader.loadCallback;
    }

    public static Handler handlerOf(AdPositionLoader loader) {
        return loader.mainHandler;
    }

    public static void callDispatchResult(AdPositionLoader loader) {
        loader.dispatchResult();
    }

    public static boolean setTimedOutOf(AdPositionLoader loader, boolean value) {
        loader.timedOut = value;
        return value;
    }

    public static boolean setLoadFinishedOf(AdPositionLoader loader, boolean value) {
        loader.loadFinished = value;
        return value;
    }

    private void fetchStrategy(AdStrategyFetcher.Request request,
            Runnable runnable) {
        AdStrategyFetcher.fetch(request,
                strategy -> onStrategyFetched(runnable,
                strategy));
    }

    public static AdReporter flowControllerOf(AdPositionLoader loader) {
        return loader.adFlowController;
    }

    public static void callOnAdSourceLoaded(AdPositionLoader loader, PositionConfigBean bean,
            AbstractAdLoader2 adSource, String reason) {
        loader.onAdSourceLoaded(bean, adSource, reason);
    }

    public static boolean isLoadFinishedOf(AdPositionLoader loader) {
        return loader.loadFinished;
    }

    public static Context contextOf(AdPositionLoader loader) {
        return loader.context;
    }

    public static void callOnAdSourceReady(AdPositionLoader loader, PositionConfigBean bean,
            AbstractAdLoader2 adSource) {
        loader.onAdSourceReady(bean, adSource);
    }

    public static String adSourceNameOf(AdPositionLoader loader) {
        return loader.adSourceName;
    }

    public static AbstractAdLoader2 callCreateAdSource(AdPositionLoader loader, PositionConfigBean bean, boolean flag) {
        return loader.createAdSource(bean, flag);
    }

    public static AdContainerHolder paramsOf(AdPositionLoader loader) {
        return loader.params;
    }

    public static AbstractAdLoader2 currentAdSourceOf(AdPositionLoader loader) {
        return loader.currentAdSource;
    }

    public static StatRecorder statRecorderOf(AdPositionLoader loader) {
        return loader.statRecorder;
    }

    private void dispatchError(AdError error) {
        adFlowController.trackMShowFail(this, getCurrentAdSource(), error);
    }

    public static String setAdSourceNameOf(AdPositionLoader loader, String value) {
        loader.adSourceName = value;
        return value;
    }

    public static long loadStartTimeOf(AdPositionLoader loader) {
        return loader.loadStartTime;
    }

    public String getStateFlagsText() {
        // Binary text of the flags, e.g. flags 1 and 16 give "10001".
        return Integer.toBinaryString(stateFlags);
    }

    public void setFlag16() {
        addFlag(16);
    }

    public final void postUpdate() {
        AsyncExecutor.runInUiThread(() -> performUpdate());
    }

    public void loadInBackground() {
        AsyncExecutor.runAsync(() -> performLoad(), false);
    }

    public String getAdCountText() {
        return String.valueOf(adCount);
    }

    public boolean isFlag1() {
        return hasFlag(1);
    }

    public boolean isFlag8() {
        return hasFlag(8);
    }

    public final boolean hasFlag(int flag) {
        // Every bit of the argument must be set, so a combined mask such as 4 | 16 is true only
        // when both bits are present, and a mask of 0 is always true.
        return (stateFlags & flag) == flag;
    }

    public String getPhysicalPosId() {
        return physicalPosId;
    }

    public long getFlowValue(String key) {
        return adFlowController.getFirstShowTime(key);
    }

    public boolean isFlag16() {
        return hasFlag(16);
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public AbstractAdLoader2 getBidResult() {
        return bidResult;
    }

    public boolean isFlag4() {
        return hasFlag(4);
    }

    public boolean isFlag32() {
        return hasFlag(32);
    }

    public final void reportError(AdError error) {
        // Failure reporting is moved to the main thread so the flow controller always sees it
        // there, whatever thread the error came from.
        AsyncExecutor.runInUiThread(() -> dispatchError(error));
    }

    public boolean isFlag128() {
        return hasFlag(128);
    }

    public String getLoadReason() {
        return loadReason;
    }

    public boolean checkLoading() {
        return isLoading.get();
    }

    public final void clearFlags() {
        stateFlags = 0;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdCountString() {
        return String.valueOf(adCount);
    }

    public void show(Activity activity) {
        // Shows with -1 and no extra argument passed to the full show method.
        show(activity, -1, null);
    }

    public boolean isFlag2048() {
        return hasFlag(2048);
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    // Keeps the current source unless the candidate has a strictly higher ecpm
    public final AbstractAdLoader2 pickHigherEcpm(AbstractAdLoader2 current,
            AbstractAdLoader2 candidate) {
        if (candidate != null) {
            // On equal ecpm the current source is kept, so a later candidate must beat it strictly
            // to replace it.
            if (current != null
                    && current.getEcpm()
                    >= candidate.getEcpm()) {
                return current;
            }
            // Reached when there is no current source or the candidate's ecpm is higher.
            return candidate;
        }
        // With a null candidate the current source comes back unchanged, which is null when both
        // are null.
        return current;
    }

    public boolean isPositionReady(String positionId) {
        return getPositionState(positionId).isReady();
    }

    public void addListener(AdLoadListener listener) {
        extraListeners.add(listener);
    }

    public final void addFlag(int flag) {
        // Setting a flag that is already present leaves the state unchanged.
        stateFlags = flag | stateFlags;
    }

    public AdContainerHolder getParams() {
        return params;
    }

    public boolean isFlag1024() {
        return hasFlag(1024);
    }

    public boolean checkFlag4() {
        return hasFlag(4);
    }

    public final void postCallback() {
        AsyncExecutor.runInUiThread(() -> invokeCallback());
    }

    public AdStrategy getAdStrategy() {
        return adStrategy;
    }

    public boolean isFlag2() {
        return hasFlag(2);
    }

    public String getLogTag() {
        return logTag;
    }

    public AdShowInfo getLoadStats() {
        return adFlowController.getShowInfo();
    }
}
