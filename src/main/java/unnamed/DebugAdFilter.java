package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * The filter that debug builds hand to AdLoaderFactory.checkAd. The project holds no debug
 * setting that names sources to leave out, so it leaves none out.
 */
public class DebugAdFilter implements AdFilter {
    @Override
    public boolean checkPlatform(PositionConfigBean.PositionConfigItem item) {
        // Answers false for every item, the value that keeps it.
        return false;
    }
}
