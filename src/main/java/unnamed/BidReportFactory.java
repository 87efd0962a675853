package unnamed;

import java.util.List;

/**
 * Builds the auto strategy's bid reports: which eCPM segment of the position type's table
 * (AdLoadResult.ecpmSegments, ascending lower bounds) a bid eCPM falls in, under which strategy.
 */
public class BidReportFactory {

    /**
     * Returns null when the table is off or missing, or when the eCPM is below every segment.
     * For example bounds [0, 5, 10] put 7.5 in segment 1, [5.0, 10.0).
     */
    public static BidReport create(int strategyType, String strategyId, int adPositionType, double ecpm, String adn) {
        AdLoadResult table = AdConfigRepository.getAdShowStats();
        if (table == null || !table.enable || table.ecpmSegments == null) {
            return null;
        }
        List<Double> bounds = table.ecpmSegments.get(String.valueOf(adPositionType));
        if (bounds == null) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < bounds.size(); i++) {
            if (bounds.get(i) != null && ecpm >= bounds.get(i)) {
                index = i;
            }
        }
        if (index < 0) {
            return null;
        }
        BidReport report = new BidReport();
        report.adUnitId = strategyId;
        report.displayName = strategyId;
        report.strategyType = strategyType;
        report.adPositionType = adPositionType;
        report.tag = adn;
        report.price = ecpm;
        report.priority = index;
        report.segmentLow = bounds.get(index);
        report.segmentHigh = index + 1 < bounds.size() ? bounds.get(index + 1) : -1;
        return report;
    }

    public static class BidReport {
        public String adUnitId;
        public int strategyType;
        public int adPositionType;
        public String slotName;
        public String displayName;
        public int priority;
        public int timeoutValue;
        public String tag;
        public String requestKey;
        public double price;
        public double maxEcpm;
        public double avgEcpm;
        public String maxAdn;
        public String fallbackAdn;
        public double segmentLow;
        public double segmentHigh = -1;
        // Position fields and price/load details, filled by callers that have them.
        public String adPosition;
        public String adPosId;
        public String effectivePositionId;
        public String sourcePosId;
        public String physicalPosId;
        public PriceInfo priceInfo;
        public LoadInfo loadInfo;

        // The report used when no segment matched: no strategy segment, only max and average.
        public static BidReport createDefault(String strategyId, double maxEcpm, double avgEcpm, String maxAdn) {
            BidReport report = new BidReport();
            report.adUnitId = strategyId;
            report.displayName = strategyId;
            report.priority = -1;
            report.maxEcpm = maxEcpm;
            report.avgEcpm = avgEcpm;
            report.maxAdn = maxAdn;
            return report;
        }

        public String getSegmentDesc() {
            return "[" + segmentLow + ", " + (segmentHigh < 0 ? "∞" : String.valueOf(segmentHigh)) + ")";
        }
    }

    public static class PriceInfo {
        public String priceParams;
        public String posParam;
        public String requestParam;

        public String getPriceParams() {
            return priceParams;
        }

        public String getPosParam() {
            return posParam;
        }

        public String getRequestParam() {
            return requestParam;
        }
    }

    public static class LoadInfo {
        public int flag;
        public String key;
        public String name;

        public int getFlag() {
            return flag;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }
}
