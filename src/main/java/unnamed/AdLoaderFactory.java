package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public class AdLoaderFactory {

    /**
     * Returns null for an unrecognized source or ad type, so every caller has to handle a null
     * loader.
     */
    public static AbstractAdLoader2 createLoader(Context context, AdSourceInfo adSourceInfo, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener adCallback2, AdContainerHolder adContainerHolder, String positionId) {
        // A null source becomes an empty key, which matches no case, so the method returns null
        // instead of throwing.
        String adUnitId = adSourceInfo != null ? adSourceInfo.adUnitId() : "";
        // A null config item becomes -1, which matches no ad type, so it also gives null.
        int type = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        // Only CSJ sources get a loader here; any other source or ad type yields null
        switch (adUnitId) {

            // The match is case-sensitive and exact, so "csj" or "CSJ " falls through and returns
            // null.
            case "CSJ":
                // Type numbers 3, 9-11, 13, 14, 18, 19, 24 and 28 have no case and return null.
                switch (type) {
                    case 1:
                        return new CsjType1Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 2:
                        return new CsjType2Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 4:
                        return new CsjType4Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 5:
                        return new CsjType5Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    // Type 6 maps to the native loader and not to a numbered loader class.
                    case 6:
                        return new CsjNativeLoader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 7:
                        return new CsjType7Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 8:
                        return new CsjType8Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 12:
                        return new CsjType12Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 15:
                        return new CsjType15Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 16:
                        return new CsjType16Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 17:
                        return new CsjType17Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 20:
                        return new CsjType20Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 21:
                        return new CsjType21Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 22:
                        return new CsjType22Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 23:
                        return new CsjType23Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 25:
                        return new CsjType25Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 26:
                        return new CsjType26Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 27:
                        return new CsjType27Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 29:
                        return new CsjType29Loader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                }
                // Without this break an unmatched CSJ type would fall out of the switch; it still
                // ends at the same null return.
                break;
        }
        return null;
    }
}
