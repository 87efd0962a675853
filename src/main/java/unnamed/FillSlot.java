package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One entry of a waterfall layer: its config item, its index window (sequence) and its loader.
 */
public class FillSlot {
    public PositionConfigBean.PositionConfigItem item;
    public int sequence;
    /**
     * Only loadFlag is atomic; the plain fields give no visibility guarantee across threads.
     */
    public AbstractAdLoader2 loader;
    // Set once the slot's loader has been asked to load.
    public final AtomicBoolean loadFlag = new AtomicBoolean(false);
}
