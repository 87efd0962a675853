package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * Hands a waterfall layer its fill slots, sorted and numbered (the layer's "dispatcher").
 */
public interface ChainLoader {
    /**
     * The slots come back through the callback, not as a return value.
     */
    void adSource(ResultCallback<List<FillSlot>> onResultListener);

    void setLogInfo(String tag, String logPrefix);

    void setPositionConfig(PositionConfigBean positionConfig);
}
