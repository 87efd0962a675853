package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * Decides whether a config item is left out of the loaders (AdLoaderFactory.checkAd).
 */
public interface AdFilter {
    boolean checkPlatform(PositionConfigBean.PositionConfigItem item);
}
