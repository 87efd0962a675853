/*
 * Ad group whose log prefix carries the unit, strategy and tier, whose getPriority always returns
 * false, and which shows its ad by passing itself and the activity to AdGroupShowHelper.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public class CsjFeedAdGroup extends BidLoadingGroup {

    public CsjFeedAdGroup(ParameterAdLoaderStratifyGroup group, PositionConfigBean positionConfig) {
        super(group, positionConfig);
        //设置日志前缀
        logPrefix = "自动策略-广告组[" + adUnitId + "]，策略ID[" + group.getStgId() + "],分层[" + priority + "]：";
    }

    @Override
    public boolean getPriority() {
        return false;
    }

    @Override
    public void showAd(Activity activity, int requestCode) {
        AdGroupShowHelper.showWithActivity(this , activity, requestCode);
    }

}
