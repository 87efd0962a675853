/*
 * Holds the request behind the cached ad a slot currently shows: its eCPM, request id, load index
 * and type, and two start times, each read through a plain getter.
 */
package unnamed;

/**
 * 广告追踪器：广告位当前展示的缓存广告的来源请求信息。
 */
public class AdTracker {

    /**
     * Boxed, so it stays null until set; callers that unbox it must check for that.
     */
    public Double ecpm;
    public String requestId;
    public int loadIndex;
    public int loadType;
    public long loadStartTime;
    /** 开始加载的时间，elapsedRealtime */
    public long startElapsed;

    public Double getEcpm() {
        return ecpm;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getLoadIndex() {
        return loadIndex;
    }

    public int getLoadType() {
        return loadType;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getStartElapsed() {
        return startElapsed;
    }
}
