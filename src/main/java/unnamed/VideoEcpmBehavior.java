/*
 * Ad event handler of type 7. When an ad shows, it asks the scheduler for the eCPM of video loads
 * and passes the result to the ad group.
 */
package unnamed;

import java.math.BigDecimal;

public class VideoEcpmBehavior implements AdEventHandler {


    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void onShow(AbstractAdLoader2 adLoader, AdGroup adGroup) {
        if (adLoader == null) {
            return;
        }
        int loadFlags = adLoader.getLoadFlags();
        // Only load flags 6 and 4 trigger the query. Any other flag returns without reporting.
        if (loadFlags == 6 || loadFlags == 4) {
            Scheduler2.getInstance().queryEcpm(adLoader.getEcpm(), ecpm -> {
                        reportEcpm(adLoader, adGroup, ecpm);
                    }
            );

        }
    }

    /**
     * Logs the slot name and the eCPM, then sends the eCPM's toString text to the group. The ecpm
     * argument must not be null.
     */
    public static void reportEcpm(AbstractAdLoader2 adLoader, AdGroup adGroup, BigDecimal ecpm) {
        YgLog.debug("ygsdk_BEHAVIOR_VIDEO_ECPM", "此次广告展示的代码位：" + adLoader.getSlotName());
        YgLog.debug("ygsdk_BEHAVIOR_VIDEO_ECPM", "视频ECPM行为，当前ecpm：" + ecpm.toString());
        adGroup.onResult(ecpm.toString());
    }

    @Override
    public void onDismiss(AdGroup adGroup) {

    }
}
