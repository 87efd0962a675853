package unnamed;

import com.talratra.guang.adcore.global.AdSourceType;

/**
 * One loader's cache record: what a cached ad is reported with (source, position type, prices,
 * strategy, session), whether it is reported at all, whether its reward was granted, and the
 * record of its show.
 */
public class AdCacheManager {
    public String sourceKey;
    public int adPosType;
    /**
     * The prices are boxed, so one can stay null when never set, and unboxing it then throws.
     */
    public Double baseEcpm;
    public String stgId;
    public String sessionId;
    public String adId;
    /**
     * Reported unless setReportable(false) is called.
     */
    public boolean reportable = true;
    public Double ecpm;
    public AdSourceType sourceType;
    public int cacheCount;
    public boolean stimulated;
    public Object adRecord;

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setAdPosType(int adPosType) {
        this.adPosType = adPosType;
    }

    public void setBaseEcpm(Double baseEcpm) {
        this.baseEcpm = baseEcpm;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public void setSourceType(AdSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public void setStimulated(boolean stimulated) {
        this.stimulated = stimulated;
    }

    /** Keeps the record of the ad's show. */
    public void putAdRecord(Object adRecord) {
        // A later call replaces the stored record; only one is kept.
        this.adRecord = adRecord;
    }
}
