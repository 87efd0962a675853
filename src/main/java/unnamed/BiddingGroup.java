/*
 * Bidding layer of a waterfall that screens reward and native ads against a pool threshold before
 * they are cached, counted or passed on. Its log prefix is fixed at construction by the first
 * matching pool mode. isEcpmAboveThreshold is the single test and returns true when an ad falls
 * short. putSharedResult, countFill and onAdResultsCompared each drop such an ad instead of
 * handing it to the superclass path. Only cache-compare and bid modes have thresholds, and in
 * other modes every ad passes.
 */
package unnamed;

import android.app.Activity;

public class BiddingGroup extends AbstractWaterfallAd {

    public BiddingGroup(ParameterAdLoaderStratifyGroup config) {
        super(config);
        // The modes are tested in this order, so if several report true, the earlier one names the
        // prefix.
        if(sharedPool.isPureCacheMode()){
            logPrefix = "广告组[" + adUnitId + "]，策略ID[" + config.getStgId() + "]," + "分层[" + priority + "]，[" + "竞价组纯缓存模式" + "]：";
        }else if(sharedPool.isCacheCompareMode()){
            logPrefix = "广告组[" + adUnitId + "]，策略ID[" + config.getStgId() + "]," + "分层[" + priority + "]，[" + "竞价组缓存广告比价模式" + "]：";
        }else if(sharedPool.isSharedMode()){
            logPrefix = "广告组[" + adUnitId + "]，策略ID[" + config.getStgId() + "]," + "分层[" + priority + "]，[" + "竞价组共享虚拟位纯缓存加载模式" + "]：";
        }else if(sharedPool.isBidMode()){
            logPrefix = "高价值广告组[" + adUnitId + "]，策略ID[" + config.getStgId() + "]," + "分层[" + priority + "]，[" + "竞价组高价值广告池纯缓存加载模式" + "]：";
        }else{
            logPrefix = "广告组[" + adUnitId + "]，策略ID[" + config.getStgId() + "]," + "分层[" + priority + "]，[]：";
        }
    }

    @Override
    public void showAd(Activity activity, int adnSlot) {
        AdGroupShowHelper.showWithActivity(this, activity, adnSlot);
    }

    @Override
    public boolean canLoadAd(AbstractAdLoader2 nextLoader) {
        // Always refuses, whatever loader is passed.
        return false;
    }

    @Override
    public void onScreenChanged(Activity activity, int visibility) {

    }

    /**
     * 竟价组广告ecpm是否未达到阈值条件
     */
    public final boolean isEcpmAboveThreshold(AbstractAdLoader2 adId){
        // A true result means the ad fails the threshold and should be dropped.
        double ecpm = adId.getEcpm();
        YgLog.info(groupTag, logPrefix + "竟价组广告源ecpm，" + ecpm);
        if(sharedPool.isCacheCompareMode()){
            double cacheEcpm = 0D;
            // A missing cache threshold counts as 0, so only an eCPM of 0 or less fails: 0.0 fails
            // and 0.01 passes.
            if(sharedPool.getCacheThreshold() != null){
                cacheEcpm = sharedPool.getCacheThreshold();
            }
            YgLog.info(groupTag, logPrefix+"缓存竟价Ecpm阈值：" + cacheEcpm);
            // In cache-compare mode an eCPM equal to the threshold also fails.
            return ecpm <= cacheEcpm;
        }else if(sharedPool.isBidMode()){
            Double highPoolEcpm = sharedPool.getBidLimitEcpm();
            YgLog.info(groupTag, logPrefix+"高价池Ecpm阈值：" + highPoolEcpm);
            // With no bid limit nothing fails in bid mode. Otherwise equality passes: with a limit
            // of 5.0, an ad at 5.0 is kept and one at 4.99 is dropped.
            if (highPoolEcpm == null) {
                return false;
            }
            return ecpm < highPoolEcpm;
        }
        // Other modes have no threshold, so every ad passes.
        return false;
    }

    /**
     * 根据阈值判断是否放入缓存池
     */
    @Override
    public void putSharedResult(String requestKey, AbstractAdLoader2 ids) {
        YgLog.debug(groupTag, logPrefix + "检查是否放缓存池");
        // Only reward or native ads are screened, and other types and null go straight to the
        // superclass.
        if (isValidAd(ids) && isEcpmAboveThreshold(ids)) {
            YgLog.warn(groupTag, logPrefix + "竟价组广告[" + ids.getAdPosition() +", " + ids.getSlotName() + ", " + ids.getEcpm() + "]不满足阈值条件，不放缓存池");
            return;
        }
        super.putSharedResult(requestKey, ids);
    }

    /**
     * 根据阈值判断是否计入[fill_count]
     */
    @Override
    public void countFill(AbstractAdLoader2 ids) {
        YgLog.debug(groupTag, logPrefix + "检查fill_count计数");
        // Same screen as putSharedResult, applied to the fill count.
        if (isValidAd(ids) && isEcpmAboveThreshold(ids)) {
            YgLog.warn(groupTag, logPrefix + "竟价组广告[" + ids.getAdPosition() +", " + ids.getSlotName() + ", " + ids.getEcpm() + "]不满足阈值条件，不计入[fill_count]");
            return;
        }
        super.countFill(ids);
    }

    /**
     * 回调出去前的最终处理，未达阈值的竟价组广告丢弃
     */
    @Override
    public void onAdResultsCompared(AbstractAdLoader2 compare, AbstractAdLoader2 loader) {
        // A null comparison result is ignored.
        if (compare != null) {
            double ecpm = compare.getEcpm();
            YgLog.info(groupTag, logPrefix+"回调出去前的最终处理");
            if (isEcpmAboveThreshold(compare)) {
                if (sharedPool.isCacheCompareMode()) {
                    logBuffer.append("call deleteAdLoader in BiddingCacheGroup.biddingEcpmMoreThanTheCompare(); 1 ");
                    YgLog.info(groupTag, logPrefix+"缓存竟价模式，竟价组广告源ecpm比缓存ecpm低，丢弃");
                } else if (sharedPool.isBidMode()) {
                    logBuffer.append("call deleteAdLoader in BiddingCacheGroup.biddingEcpmMoreThanTheCompare(); 2 ");
                    YgLog.info(groupTag, logPrefix+"高阶竟价组广告源:" + compare.positionId +" ecpm " +ecpm + " 比阈值Ecpm低，丢弃");
                }
                // A failing ad is removed from the loaders without being cached.
                deleteAdLoader(compare, false);
            } else {
                logBuffer.append("call deleteAdLoader in BiddingCacheGroup.biddingEcpmMoreThanTheCompare(); 3 ");
                // A passing ad is removed, then cached through putSharedResult (whose screen it
                // passes again), and finally released.
                deleteAdLoader(compare, false);
                putSharedResult(requestKey, compare);
                releaseLoader(compare);
            }
        }
    }


    /**
     * 是否为激励或原生类型广告
     */
    public final boolean isValidAd(AbstractAdLoader2 adId) {
        if (adId == null) return false;
        return adId.isRewardType() || adId.isNativeType();
    }
}
