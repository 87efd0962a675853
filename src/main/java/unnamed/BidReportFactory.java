package unnamed;

import java.util.List;

/**
 * Bid reports of the auto strategy: which waterfall level (eCPM segment of the position type's
 * table, AdLoadResult.ecpmSegments, ascending lower bounds) a bid eCPM falls into, and the
 * max/average of the bids of one round. AdReporter takes the report's strategy id (adUnitId).
 */
public class BidReportFactory {

    public static class BidReport {
        /** The auto strategy id. */
        public String adUnitId;
        public int level;
        public int stgType;
        public double ecpm;
        public String adn;
        public double maxEcpm;
        public double avgEcpm;
        public String maxAdn;
        /** The ADN whose maximum stood in for a negative bid. */
        public String fallbackAdn;
        public String reqSessionId;
        public String sessionId;
        public String bidSourceId;
        public double price;
        public double segmentLow;
        public double segmentHigh = -1;
        // Read by AbstractAdLoader2.applyBidResult and AdPositionLoader.reportBidInfo.
        public String slotName;
        public String displayName;
        public int priority;
        public int timeoutValue;
        public String tag;
        public String requestKey;
        public LoadInfo loadInfo;
        public String adPosition;
        public String adPosId;
        public String effectivePositionId;
        public String sourcePosId;
        public String physicalPosId;
        public PriceInfo priceInfo;

        /** A report with no level: max and average only. */
        public static BidReport createDefault(String strategyId, double maxEcpm, double avgEcpm, String maxAdn) {
            BidReport report = new BidReport();
            report.adUnitId = strategyId;
            report.level = -1;
            report.maxEcpm = maxEcpm;
            report.avgEcpm = avgEcpm;
            report.maxAdn = maxAdn;
            return report;
        }

        public String getSegmentDesc() {
            return "level=" + level + " [" + segmentLow + ", " + (segmentHigh < 0 ? "∞" : String.valueOf(segmentHigh))
                    + "), ecpm=" + ecpm + ", adn=" + adn;
        }
    }

    /**
     * The report of one ADN's bid in the strategy: the level is the segment of the position
     * type's table that holds the eCPM, e.g. bounds [0, 5, 10] put 7.5 at level 1, [5.0, 10.0).
     * Null when the table is off or missing, or the eCPM is below every segment.
     */
    public static BidReport create(int stgType, String strategyId, int adPositionType, double ecpm, String adn) {
        AdLoadResult table = AdConfigRepository.getAdShowStats();
        if (table == null || !table.enable || table.ecpmSegments == null) {
            return null;
        }
        List<Double> bounds = table.ecpmSegments.get(String.valueOf(adPositionType));
        if (bounds == null) {
            return null;
        }
        int level = -1;
        for (int i = 0; i < bounds.size(); i++) {
            if (bounds.get(i) != null && ecpm >= bounds.get(i)) {
                level = i;
            }
        }
        if (level < 0) {
            return null;
        }
        BidReport report = new BidReport();
        report.adUnitId = strategyId;
        report.displayName = strategyId;
        report.level = level;
        report.priority = level;
        report.stgType = stgType;
        report.ecpm = ecpm;
        report.adn = adn;
        report.segmentLow = bounds.get(level);
        report.segmentHigh = level + 1 < bounds.size() ? bounds.get(level + 1) : -1;
        return report;
    }

    /** The report of one bidding load's result, for its request and session. */
    public static BidReport create(String reqSessionId, String sessionId, String bidSourceId, double price, String adn) {
        BidReport report = new BidReport();
        report.reqSessionId = reqSessionId;
        report.sessionId = sessionId;
        report.bidSourceId = bidSourceId;
        report.price = price;
        report.adn = adn;
        return report;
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
