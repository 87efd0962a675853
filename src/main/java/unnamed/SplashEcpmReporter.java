/*
 * Reports the eCPM of a splash ad when it is shown. It acts only for loaders whose load flags
 * equal 5. It asks Scheduler2 for the eCPM and passes the value to the group as a string.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * 开屏ecpm行为
 */
public class SplashEcpmReporter implements AdEventHandler {

    @Override
    public void onShow(AbstractAdLoader2 loader, AdGroup group) {
        if (loader == null) {
            return;
        }
        if (loader.getLoadFlags() == 5) {
            // The slot name is read now because the eCPM arrives later through the callback.
            final String slotName = loader.getSlotName();
            Scheduler2.getInstance().queryEcpm(loader.getEcpm(), ecpm -> reportEcpm(slotName, group, ecpm));
        }
    }

    @Override
    public void onDismiss(AdGroup group) {

    }

    @Override
    public int getType() {
        // The type value this handler reports through getType.
        return 6;
    }

    public static void reportEcpm(String slotName, AdGroup group, BigDecimal ecpm) {
        YgLog.debug("ygsdk_BEHAVIOR_SPLASH_ECPM", "此次广告展示的代码位：" + slotName);
        YgLog.debug("ygsdk_BEHAVIOR_SPLASH_ECPM", "开屏ECPM行为，当前ecpm：" + ecpm.toString());
        // The group receives BigDecimal.toString(), so an eCPM of 12.50 arrives as "12.50".
        group.onResult(ecpm.toString());
    }
}
