package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the code slots that passed the checks for one position while AdLoaderFactory builds its
 * layers, and logs them with the bid layer once the build is done.
 */
public class AutoStrategyRecorder {
    private final String positionId;
    /**
     * Keeps insertion order, so the log lists slots in the order they were added.
     */
    private final List<AbstractAdLoader2> adSources = new ArrayList<>();

    public AutoStrategyRecorder(String positionId) {
        this.positionId = positionId;
    }

    public void setAdSource(AbstractAdLoader2 adSource) {
        adSources.add(adSource);
    }

    /**
     * bidLayer may be null, and then only the slots are logged. Each call lists every slot added
     * so far.
     */
    public void recordLoad(AbstractWaterfallAd bidLayer, String requestKey) {
        StringBuilder slots = new StringBuilder();
        for (AbstractAdLoader2 adSource : adSources) {
            slots.append(adSource.getSlotName()).append(' ');
        }
        YgLog.debug("ygsdk_AD_LOAD_" + positionId, "广告位[" + requestKey + "]瀑布流代码位：" + slots
                + (bidLayer != null ? "，竞价层：" + bidLayer.getClass().getSimpleName() : ""));
    }
}
