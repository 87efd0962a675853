/*
 * Holds the mutable state of one load. The load records its start times, report flags, counters
 * and timer here, and other code reads them back through plain getters and setters that neither
 * check nor transform anything. Only enabled starts true. Every other field keeps its Java default
 * (0, false or null) until something sets it.
 */
package unnamed;

/**
 * 一次加载（按请求id）的状态：配置请求开始时间、上报状态、统计记录等。
 */
public class AdPoolState {

    /** 配置请求（或填充）开始时间，uptimeMillis */
    public long startTime;
    /** 填充开始时间，uptimeMillis */
    public long fillStartTime;
    /** 是否已上报Unit */
    public boolean reported;
    /** MShow是否延时等待上报 */
    public boolean pending;
    public boolean uploadDecision;
    public boolean enabled = true;
    /**
     * sourceType, flags and priority have getters but no setters here, so code writes them
     * directly on these public fields.
     */
    public int sourceType;
    public int flags;
    public int count;
    public int priority;
    public int state;
    public String adSourceKey;
    public String loadMode;
    /** 本次加载的统计记录 */
    public LoadTimer loadTimer;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Writes only fillStartTime. startTime keeps its own value, so the two differ when filling
     * starts after the config request.
     */
    public void markFillStart(long time) {
        fillStartTime = time;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setUploadDecision(boolean uploadDecision) {
        this.uploadDecision = uploadDecision;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPriority() {
        return priority;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAdSourceKey() {
        return adSourceKey;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(String loadMode) {
        this.loadMode = loadMode;
    }

    /**
     * Returns null until setLoadTimer has been called.
     */
    public LoadTimer getLoadTimer() {
        return loadTimer;
    }

    public void setLoadTimer(LoadTimer loadTimer) {
        this.loadTimer = loadTimer;
    }
}
