/*
 * Mutable parameter bundle handed to an ad position loader for one stratified group. Lombok @Data
 * generates its accessors, equals, hashCode and toString.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import lombok.Data;

@Data
public class ParameterAdLoaderStratifyGroup {

    private AdPositionLoader targetWorker;
    private int priorityS;
    private String adProductId;
    private String adPositionId;
    @Nullable
    private AdListener listener;
    private Context context;
    private AdContainerHolder adWorkerParams;
    private String stgId;
    private int adPositionType;
    private String sessionId;
    //是否启用策略
    private boolean autoStrategy;
    //自动策略的策略id
    private String autoStrategyId;
    private int autoStrategyType;
    //是否为竞价模式
    private boolean isBidStrategy;
    private int configFillCount;
    private CommonParams commonParams;

    /**
     * Holds the fill count, success priority, scene request and config time cost.
     */
    @Data
    public static class CommonParams {
        //成功填充的次数
        private volatile int wtfFillCount = 0;
        private int wtfCallSuccessPriority;
        private AdPoolRequest sceneAdRequest;
        private long configTimeCost;

        /**
         * Synchronized makes the read-then-write atomic, which volatile alone does not. Without
         * it, two threads could both read 3 and both write 4, losing one fill.
         */
        public synchronized void incrementFillCount() {
            wtfFillCount = this.wtfFillCount + 1;
        }
    }
}
