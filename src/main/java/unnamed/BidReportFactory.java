package unnamed;

/**
 * Bid reports of the auto strategy: which waterfall level a bid eCPM falls into, and the max/average
 * of the bids of one round. AdReporter takes the report's strategy id (adUnitId).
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
            return "level=" + level + ", ecpm=" + ecpm + ", adn=" + adn;
        }
    }

    /** The report of one ADN's bid at a waterfall level of a strategy. */
    public static BidReport create(int level, String strategyId, int stgType, double ecpm, String adn) {
        BidReport report = new BidReport();
        report.adUnitId = strategyId;
        report.level = level;
        report.stgType = stgType;
        report.ecpm = ecpm;
        report.adn = adn;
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
}
