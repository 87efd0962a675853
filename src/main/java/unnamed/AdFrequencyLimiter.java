/*
 * Throttles CSJ ad requests by adding the loads finished inside a sliding time window to the loads
 * still in flight, and blocking a new non-reward request once that sum reaches the configured
 * maximum. Until configure receives two positive values, every hook returns at once.
 * onRequestStarted records a pending key, and onRequestFinished turns that key into a completion
 * timestamp. checkRequest prunes stale timestamps before it counts.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 广告频率限制器
 * 功能：在广告请求执行前判断是否过频，过频则拦截请求
 * 依赖：仅依赖 AdLog
 */
public class AdFrequencyLimiter implements AdRequestListener {

    public int    intervalSeconds2      = 0;   // 配置的时间窗口（秒），0表示关闭
    public int    maxCount              = 0;   // 配置的时间窗口内最大数量，0表示关闭
    /**
     * Only the set's size is counted, so pending loads for every primary scene share one limit; a
     * repeated key is stored once.
     */
    public Set    pendingKeys = new HashSet();   // 正在处理中的请求key
    /**
     * pruneExpired stops at the first head entry still inside the window, so it relies on tail
     * appends keeping the oldest entry first.
     */
    public LinkedList<Long> completionTimes; // 已完成时间，从尾部增加（很大可能会自动有序），顶部的是最老的
    public boolean enabled              = false; // 是否启用策略

    /** 构造函数 */
    public AdFrequencyLimiter() {
        completionTimes = new LinkedList<>();
    }

    // 这个策略是用来管理CSJ广告频率的，开始加载广告时增加pending
    @Override
    public void onRequestStarted(String csjPrimaryScene, String scene, String adType) {
        if (!enabled) { return; }
        if (!"CSJ".equals(adType)) { return; }
        pendingKeys.add(buildKey(csjPrimaryScene, scene));
    }

    // 前置请求判断策略，关注主场景，发现过频就拦截
    @Override
    public int checkRequest(String csjPrimaryScene, String adType, String scene, boolean isRewardAd, boolean isSupportVideo) {
        if (!enabled) { return 0; }
        if (!"CSJ".equals(adType)) { return 0; }
        if(isRewardAd){ return 0;} // 激励视频广告不做处理

        // 先清理过期的
        pruneExpired();

        int prunedCount = completionTimes.size();
        int pendingCount = pendingKeys.size();

        int totalCount = prunedCount + pendingCount;
        StringBuffer stringBuffer = new StringBuffer()
                .append("请求过频池：").append(csjPrimaryScene)
                .append(" 已完成").append(prunedCount).append("个")
                .append("，请求中").append(pendingCount).append("个");
        // With maxCount 3, two recent completions and one pending load give 3 >= 3, so the request
        // is blocked.
        if (totalCount >= maxCount) {
            stringBuffer.append("，触发拦截");
            YgLog.info("AdFrequency1", stringBuffer.toString());
            return 6;
        }
        YgLog.info("AdFrequency1", stringBuffer.toString());
        return 0;
    }

    /**
     * 设置时间间隔和最大数量
     */
    public void configure(int maxIntervalSecond, int maxCount) {
        this.intervalSeconds2   = maxIntervalSecond;
        this.maxCount = maxCount;
        this.enabled  = maxIntervalSecond > 0 && maxCount > 0;

        YgLog.info("AdFrequency1","策略1(-8过频)：拿到配置"+ maxIntervalSecond +"秒最多"+ maxCount +"个，"+(enabled?"开启":"关闭")+"策略过滤");
    }

    /** 清理过期的记录(大于等于时间窗口) */
    public final void pruneExpired() {
        Long firstTime = completionTimes.peekFirst();
        // An interval of 60 gives 60000 ms; an entry exactly 60000 ms old is already dropped,
        // because the test uses >=.
        while (firstTime != null && SystemClock.elapsedRealtime() - firstTime >= intervalSeconds2 * 1000) {
            completionTimes.poll();
            firstTime = completionTimes.peekFirst();
        }
    }

    // 这个策略是用来管理CSJ广告频率的，收到广告加载结果时处理pending
    @Override
    public void onRequestFinished(String csjPrimaryScene, String scene, String adType, int vendorStatus, String extraMsg) {
        if (!enabled) { return; }
        if (!"CSJ".equals(adType)) { return; }
        // A timestamp is added only when the key was pending, so a finish without a start, or a
        // second finish, adds nothing.
        if (pendingKeys.remove(buildKey(csjPrimaryScene, scene))) {
            completionTimes.offer(SystemClock.elapsedRealtime());
        }
    }

    /** 构建唯一键 */
    public final String buildKey(String csjPlatformScene, String reqId) {
        // Primary scene "A" and scene "B" give "A|B"; the same pair always maps to the same key.
        return csjPlatformScene + "|" + reqId;
    }
}
