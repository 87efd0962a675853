/*
 * Bid strategy group that always allows auto caching, never asks for preloading, and refuses to
 * cache loaders that report themselves invalid. When caching automatically, it stores the loader
 * under the request key, first removing it and afterwards re-adding it if a loader is already
 * cached, then lets the base class continue.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * Bid算法策略组缓存
 */
public class BidStrategyGroupCache extends BidLoadingGroup {

    @Override
    public void onActivityEvent(Activity activity, int event) {

    }

    public BidStrategyGroupCache(ParameterAdLoaderStratifyGroup group, PositionConfigBean positionConfigBean) {
        super(group, positionConfigBean);
        // Reads adUnitId and priority, so this must run after super.
        logPrefix = "Bid算法策略-广告组[" + adUnitId
                + "]，策略ID[" + group.getStgId() + "],分层[" + priority + "]：";
    }

    @Override
    public boolean isAutoCacheEnabled() {
        return true;
    }

    @Override
    public boolean needsPreload(AbstractAdLoader2 adLoader) {
        return false;
    }

    @Override
    public void cacheAdInfo(AbstractAdLoader2 adLoader) {
        // Invalid loaders are only logged and never reach the base cache.
        if (!adLoader.isValid()) {
            YgLog.info(groupTag, logPrefix + adLoader + " 不支持缓存");
            return;
        }
        super.cacheAdInfo(adLoader);
    }

    @Override
    public void autoPutCache(AbstractAdLoader2 adLoader) {
        YgLog.infoWithRemote(groupTag, logPrefix + "AdLoaderBStgGroupPushCache autoPutCache ", remoteLog);
        // With nothing cached yet, the loader is simply stored under requestKey; otherwise the
        // loader is removed, stored, then added again.
        if (this.cachedLoader == null) {
            this.putAdLoader(requestKey, adLoader);
        } else {
            logBuffer.append("call deleteAdLoader in AdLoaderBStgGroupPushCache.onAdLoadedCompare(); ");

            this.removeAdLoader(adLoader, false);
            this.putAdLoader(requestKey, adLoader);
            this.addAdLoader(adLoader);
        }
        super.autoPutCache(adLoader);
    }

}
