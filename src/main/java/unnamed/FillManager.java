/*
 * Runs a layered ad waterfall in which the slots in units are grouped by sequence, and each
 * reported result can start more slots. Results, probe requests and load timeouts travel as
 * handler messages 2, 3 and 4 on the main looper. runProbe itself runs on AsyncExecutor:
 * computeProbeRange picks an inclusive range of sequences, and fillRange starts the unstarted
 * slots inside it. fillInProgress lets only one probe round run at a time, and reprobePending
 * records results that arrive during a round so that one extra round is posted afterwards.
 * checkEarlyWin decides whether a finished, successful slot has already won; once earlyWin is set,
 * probing stops and the manager's loaders that have not started are deleted. setUnits must be
 * called before any probe, because only checkEarlyWin tolerates a null units list.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 瀑布流填充状态管理，由 WaterfallUnit 创建。
 */
public class FillManager {

    /**
     * Bound to the main looper, so every message (2 = fill result, 3 = probe request, 4 = load
     * timeout) is handled on the main thread, even when a background probe round posts it.
     */
    public final Handler handler;
    /**
     * Maps each loader to the AdStateCallback that decides whether it may load and receives its
     * result.
     */
    public final AdChannelHolder selector;
    public final AdManager adManager;

    public String sessionTag;
    public String adPositionType;   // 日志前缀
    public String logPrefix;           // 日志固定标签
    public String debugTag;         // Debug日志标签

    /**
     * Slots in waterfall order; sequence is the layer index, and several slots may share one
     * sequence.
     */
    public List<FillSlot> units;    // 广告层级
    /**
     * Set when a result arrives while a round is running; runProbe consumes it after a round
     * finishes normally.
     */
    public final AtomicBoolean reprobePending = new AtomicBoolean(false);    // 检查期间有新结果到达，需要补发下探
    public final AtomicBoolean fillInProgress = new AtomicBoolean(false);  // 当前正在上探/下探
    public final AtomicBoolean earlyWin = new AtomicBoolean(false);        // 提前竞胜
    /**
     * productAdIds whose result has already been dispatched, so each loader's result is dispatched
     * only once; cleared by reset and destroy.
     */
    public final Set<String> addedKeys = new HashSet<>();

    public FillManager(AdManager adManager) {
        this.adManager = adManager;
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message 2 comes from dispatchFill: arg1 is 2 for success and 1 for failure, arg2
                // is the loader's positionIndex, and obj is the slot name.
                if (msg.what == 2) {
                    // 1. 解析填充结果
                    boolean success = msg.arg1 == 2;
                    // Repacked for message 3 so that a failure reads as -1; for example, a failure
                    // at index 3 is forwarded as fillPosition -1.
                    int fillPosition = success ? msg.arg2 : -1;
                    String code = (String)msg.obj;
                    // 2. 判断是否有提前竞胜结果
                    AtomicBoolean earlyWin = getEarlyWinFlag(FillManager.this);
                    // After an early win no further probing is needed, so only the last-layer
                    // report check runs.
                    if (earlyWin.get()) {
                        final String status = success ? "填充成功" : "填充失败";
                        final String msgStr = "代码位[" + code + "]" + status;
                        YgLog.info(logPrefix, adPositionType
                                + msgStr + "，但瀑布流已产生组内竞胜结果，不需要再上/下探");
                        finishLastLayer();
                    } else {
                        // 3. 转交给消息3处理
                        obtainMessage(3, fillPosition, 0, code).sendToTarget();
                    }
                } else if (msg.what == 3) {
                    // obj is null for the catch-up probe that runProbe posts.
                    String code = msg.obj != null ? (String) msg.obj : null;
                    int fillPosition = msg.arg1;
                    // 4.1 管理器未暂停时才处理
                    if (!adManager.stopped) {
                        // 4.2 处理填充结果
                        onFillResult(code, fillPosition);
                    }

                } else if (msg.what == 4) {
                    // 超时消息
                    AbstractAdLoader2 loader = (AbstractAdLoader2) msg.obj;
                    // Message 4 is posted by scheduleTimeout after adManager.timeout and is
                    // cancelled by removeTimeout when the loader finishes first.
                    onLoadTimeout(loader);
                }
            }
        };
        // 通道选择器
        this.selector = new AdChannelHolder();
    }

    // ==================== 填充流程 ====================

    /**
     * 每个通道完成填充动作时触发，负责启动后续探测。
     *
     * @param code         填充代码位，用于定位具体渠道。
     * @param fillPosition 当前填充位置，决定是上探还是下探。
     * @see #runProbe(String, int)
     * @see #dispatchFill(AbstractAdLoader2, boolean)
     */
    public void onFillResult(String code, int fillPosition) {

        // Only the caller that flips the flag from false to true starts a round; concurrent
        // results fall to the else branch and just mark reprobePending.
        if (fillInProgress.compareAndSet(false, true)) {  // 上探/下探动作开始执行，防止连续多次触发
            // TextUtils.isEmpty also covers the null code sent by fillNext and by the catch-up
            // probe, so those calls skip this log.
            if (YgLog.isDebugEnabled() && !TextUtils.isEmpty(code)) {
                String info = fillPosition > 0
                        ? "下标[" + fillPosition + "]填充成功，检查是否有更高Ecpm代码位需要填充"
                        : "填充失败，并触发新一轮[下探]检查";
                YgLog.info(logPrefix, adPositionType + "代码位["+ code + "]" + info);
            }
            // 通道请求动作异步
            int position = fillPosition;
            String codeId = code;
            // The probe runs off the main thread; fillPosition only changes the log text and does
            // not affect the range chosen.
            AsyncExecutor.execute(() -> runProbe(codeId, position));
        } else {
            if (YgLog.isDebugEnabled() && !TextUtils.isEmpty(code)) {
                String info = fillPosition > 0
                        ? "下标[" + fillPosition + "]填充成功，但不重复检查下探"
                        : "填充失败或通道超时，但不重复检查下探";
                YgLog.info(logPrefix, adPositionType + "上一轮下探正在检查中，代码位["+ code + "]" + info);
            }
            // The result is not lost: runProbe posts one extra message 3 after the current round
            // ends.
            reprobePending.set(true);
        }
    }

    /**
     * 执行一轮坑位探测，决定本轮需要填充的范围。
     * 委托 computeProbeRange() 计算范围，再调用 fillRange() 执行填充。
     *
     * @param code    本轮填充触发的代码位。
     * @param topless 大于0表示填充成功，否则表示填充失败。
     * @see #computeProbeRange() 计算范围
     * @see #fillRange(int, int) 执行填充
     * @see #dispatchFill(AbstractAdLoader2, boolean)
     */
    private void runProbe(String code, int topless) {

        // The early returns below still pass through finally, but they skip step 4, so
        // reprobePending stays set until a round completes normally.
        try {
            // 1. 已提前竞胜时无需探测
            int fillPosition = topless;
            if (earlyWin.get()) {
                if (YgLog.isDebugEnabled()) {
                    String info = fillPosition > 0
                            ? "填充成功"
                            : "填充失败";
                    YgLog.info(logPrefix, adPositionType + "代码位["+ code + "]" + info + "，瀑布流已产生组内竞胜结果，不需要再上/下探");
                }
                return;
            }

            // 2. 计算需要填充的范围
            int[] range = computeProbeRange();
            if (range == null) return;
            int start = range[0];
            int end = range[1];

            // 3. 填充该范围内的广告
            fillRange(start, end);
            YgLog.info(logPrefix, adPositionType + "代码位[" + code + "]触发的检查完成");
        } finally {
            // Releases the single-round guard on every exit, including exceptions, so later
            // results can start new rounds.
            fillInProgress.compareAndSet(true, false);
        }

        // 4. 检查期间有新结果到达时补发一次下探
        boolean repeat = reprobePending.compareAndSet(true, false);
        if (repeat) {
            if (earlyWin.get()) return;
            YgLog.info(logPrefix, adPositionType + "补发一次下探事件，防止事件丢失");
            // Re-enters through the handler with a failure-style position of -1 and a null code,
            // the same path fillNext takes.
            handler.obtainMessage(3, -1, 0, null).sendToTarget();
        }
    }

    // --- 计算本轮上/下探的区间[start,end]，无需填充时返回null ---
    @WorkerThread
    public int[] computeProbeRange()   {

        int[] result = new int[2];
        // 步骤1. 找到已填充的最高的Ecpm位置
        int topIndex = findTopLoadedIndex();

        // 步骤2. 找到第一个未执行或未结束的代码位
        FillSlot target = findNextUnit(topIndex);

        if (target == null) {       // null无需填充更多的代码位
            if (YgLog.isDebugEnabled()) {
                int lastIndex = topIndex;
                if (topIndex == -1) {
                    // Falls back to the last slot's sequence when nothing is loaded, so the log
                    // can name the whole list.
                    lastIndex = units.get(units.size() - 1).sequence;
                }
                String msg = topIndex > 0
                        ? adPositionType + "瀑布流区间[" + 1 + "," + lastIndex + "]已全部有结果，不需要再填充"
                        : adPositionType + "瀑布流列表已全部有结果，不需要再填充";
                YgLog.warn(logPrefix, msg);
            }
            return null;
        }

        // A loaded top slot at sequence greater than 0 means probing upward: fill from the first
        // unfinished slot up to that top layer, e.g. target 2 and top 4 gives [2,4]. A top index
        // of 0 or -1 takes the downward branch.
        if (topIndex > 0) {  // 上探

            result[0] = target.sequence;
            result[1] = topIndex;

        } else {  // 下探

            int current = target.sequence;
            GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
            // Defaults to 3 extra layers when no global config is cached.
            int probeCount = globalConfig != null ? globalConfig.waterfallDropNum : 3;

            // 使用 Math.min 防止越界
            int candidateEnd = current + probeCount;
            int maxEnd = units.get(units.size() - 1).sequence;
            // Caps the end at the last slot's sequence; e.g. current 2, probeCount 3 and last
            // sequence 4 give [2,4] instead of [2,5].
            int endIndex = Math.min(maxEnd, candidateEnd);

            if (YgLog.isDebugEnabled()) {
                String slotName = target.loader.getSlotName();
                String msg = adPositionType + "搜索到当前请求中的最高Ecpm代码位[" + slotName
                        + "], ecpm[" + target.loader.getEcpm()
                        + "], 下标[" + current + "], 下探数[" + probeCount+ "]，下探区间[" + current + "," + endIndex + "]";
                YgLog.debug(logPrefix, msg);
            }

            // 返回下探区间
            result[0] = current;   // 当前填充的代码位
            result[1] = endIndex;  // 下探的最后一个代码位

        }

        return result;
    }

    // 第一个已填充成功且通道未超时的代码位下标，没有时为-1
    public final int findTopLoadedIndex() {
        // Returns a sequence value, not a list index.
        int topIndex = -1;
        for (FillSlot slot : units) {
            AbstractAdLoader2 unit = slot.loader;
            // hasTimeout together with adLoaded is the state that getStatusText reports as filled
            // successfully; slots whose isPending() is true are passed over.
            if (unit.hasTimeout && unit.adLoaded) {
                if (unit.isPending()) continue;
                topIndex = slot.sequence;
                YgLog.debug(logPrefix, adPositionType + "当前已填充的最高Ecpm代码位["
                        + slot.loader.getEcpm() + "]，下标[" + slot.sequence + "]");
                break;
            }
        }
        return topIndex;
    }

    /**
     * 定位第一个未执行或尚未结束的代码位。
     * topIndex 大于0时，检查到超过该下标的代码位即结束。
     *
     * @param topIndex 最高已填充下标，用于避免重复填充。
     * @return 命中的代码位，没有时为null
     */
    public FillSlot findNextUnit(int topIndex) {

        // Checks run in list order, and the sequence bound is tested only after the two state
        // checks, so it stops the walk only at a slot that has started and finished.
        for (FillSlot slot : units) {
            if (!slot.loadFlag.get()) {  // 1. 尚未执行
                return slot;
            }
            if (!slot.loader.hasTimeout) {  // 2. 已执行但尚未结束
                return slot;
            }
            if (topIndex > 0 && slot.sequence > topIndex) {  // 3. 上探时超出最高已填充下标
                YgLog.info(logPrefix, adPositionType + "上/下探，检查结束");
                break;
            }
        }
        return null;
    }

    /**
     * 获取广告位状态的中文描述。
     *
     * @param unit 广告位对象，记录所有状态标记。
     */
    public String getStatusText(AbstractAdLoader2 unit) {
        // The isPending prefix is added on top of whichever status is chosen below.
        String prefix = unit.isPending() ? "通道已超时," : "";
        String statusText;
        // hasTimeout set means the load has ended; adLoaded and loadFailed then tell success from
        // failure.
        if (unit.hasTimeout) {
            if (unit.adLoaded) {
                statusText = "已填充成功";
            } else if (unit.loadFailed) {
                statusText = "已填充失败";
            } else {
                statusText = "加载中";
            }
        } else {
            statusText = unit.hasPendingStatus() ? "加载中" : "等待执行";
        }
        return prefix + statusText;
    }

    /**
     * 填充Unit列表中指定区间的广告位，范围边界含端点。
     * 根据当前通道状态触发广告请求及超时监控。
     *
     * @param start 起始Unit下标（包含）。
     * @param end   结束Unit下标（包含）。
     */
    public void fillRange(int start, int end) {

        for (FillSlot slot : units) { // 填充广告
            // 1. 判断是否在区间范围内
            int groupRef = slot.sequence;
            // Both ends are inclusive and compare sequence values, so every slot in a matching
            // layer is considered.
            if (groupRef < start || groupRef > end) continue;

            // 2. 判断是否已被加载过
            AdStateCallback selector;
            // loadFlag makes each slot start at most once, across all rounds.
            if (slot.loadFlag.get()) {                        // 每个只执行一次
                if (isDebug()) {
                    String info = getStatusText(slot.loader);
                    YgLog.debug(debugTag, adPositionType + "代码位[" + slot.loader.getSlotName()
                            + "]，下标[" + slot.sequence + "] " + info + "，忽略");
                }
                continue;
            }
            // 3. 加载对应的广告
            selector = selectChannel(slot.loader);
            // The channel may refuse a slot under its parallel limit; a refused slot stays
            // unflagged and can be picked by a later round.
            if (selector.isAdValid(slot.loader)) {
                // Counts the entry in the shared pool, flags the slot and arms the timeout only
                // for slots the channel accepts.
                adManager.sharedPool.incrementEntryCount(adManager.adSlot);
                slot.loadFlag.set(true);
                scheduleTimeout(slot.loader);
                YgLog.info(logPrefix, adPositionType + "代码位[" + slot.loader.getSlotName() + "]，下标["
                        + slot.sequence + "]，通道[" + selector.getAdTypeName() + "] 开始请求广告");
            } else {
                // 不满足加载条件
                YgLog.debug(logPrefix, adPositionType + "代码位[" + slot.loader.getSlotName() + "]，下标[" + slot.sequence
                        + "]，通道[" + selector.getAdTypeName() + "] 不满足并行策略限制，跳过请求");
            }
        }
    }

    /**
     * 检查是否有提前竞胜结果，有则清除剩余未加载的代码位。
     *
     * @param proposal 参与竞胜的候选广告位。
     * @return 已提前竞胜或本次产生提前竞胜时为true
     */
    public boolean checkEarlyWin(AbstractAdLoader2 proposal) {
        String code = "";
        // 1. 记录触发检查的代码位
        if (proposal != null) code = proposal.getSlotName();
        if (YgLog.isDebugEnabled()) {
            YgLog.debug(debugTag, adPositionType + "代码位[" + code + "]有结果，开始检查是否提前竞胜");
        }

        // A null or empty list, or an earlier win, all return true, which callers cannot tell
        // apart.
        if (units == null || units.size() == 0 || earlyWin.get()) {
            if (YgLog.isDebugEnabled()) {
                YgLog.debug(debugTag, adPositionType + "代码位[" + code + "]有结果，但前面代码位已提前竞胜，不需要再检查");
            }
            return true;        // 已提前竞胜，直接返回结果
        }

        // 2. 按顺序检查：已填充成功的代码位即提前竞胜；出现未结束的代码位后只再检查同一层
        boolean win = false;
        FillSlot earlyWinner = null;
        boolean pendingFound = false;
        int sequence = 0;
        // Example: sequences 1 failed, 2 loading, 2 loaded gives a win at the second slot of layer
        // 2, but 1 failed, 2 loading, 3 loaded stops at layer 3 with no win.
        for (FillSlot slot : units) {

            int curSequence = slot.sequence;
            // 3.1 已有未结束的代码位时，只继续检查同一层的代码位
            if (pendingFound) {
                if (isDebug())
                    YgLog.debug(debugTag, adPositionType + "检查是否有同一层下标[" + sequence + "]的其它代码位");
                // Once an unfinished slot is found, only slots of that same layer can still win;
                // any other sequence ends the scan.
                if (sequence != curSequence) {
                    if (isDebug())
                        YgLog.debug(debugTag, adPositionType + "无下标为[" + sequence + "]的其它代码位,检查完成，不能提前竞胜");
                    break;
                }
            }

            if (slot.loadFlag.get()) {
                AbstractAdLoader2 unit = slot.loader;
                if (unit.hasTimeout) {
                    if (unit.adLoaded) {
                        if (isDebug()) {
                            String status = getStatusText(slot.loader);
                            YgLog.debug(debugTag, adPositionType + "代码位["
                                    + slot.loader.getSlotName() + "]，下标[" + curSequence + "]，" + status + "，提前竞胜");
                        }
                        win = true;
                        earlyWinner = slot;
                        break;  // 不再执行后面的Check
                    } else {
                        if (isDebug()) {
                            String status = getStatusText(slot.loader);
                            YgLog.debug(debugTag, adPositionType + "代码位["
                                    + slot.loader.getSlotName() + "]，下标[" + curSequence + "]，" + status);
                        }
                    }
                    sequence = curSequence;
                    // A finished failure does not set pendingFound, so lower layers are still
                    // checked.
                    continue;  // 已结束但未成功的代码位不阻塞后续检查
                } else {
                    if (isDebug())
                        YgLog.debug(debugTag, adPositionType + "代码位["
                                + slot.loader.getSlotName() + "]，下标[" + curSequence + "]，加载中");
                }

            } else {
                if (isDebug())
                    YgLog.debug(debugTag, adPositionType + "代码位["
                            + slot.loader.getSlotName() + "]，下标[" + slot.sequence + "]，等待执行");
            }
            // Reached for unstarted or still-loading slots, which block layers behind them.
            sequence = curSequence;
            pendingFound = true;

        }

        // 4. 产生提前竞胜：标记并清除剩余未加载的代码位
        if (win) {
            AbstractAdLoader2 unit = earlyWinner.loader;
            // Setting the flag here makes later calls return true at once and stops runProbe and
            // message 2 from probing again.
            this.earlyWin.set(true);
            YgLog.debug(logPrefix, adPositionType + sessionTag + "-瀑布流 触发提前竞胜，代码位["
                    + unit.getSlotName() + "],下标[" + unit.positionIndex + "]"
                    + ", ecpm：" + unit.getEcpm()
                    + ", 清除剩余未加载的代码位");

            // 4.1 遍历管理器中的通道
            for (AbstractAdLoader2 loader = adManager.firstAdLoader; loader != null; ) {
                // next is read before deletion, since deleteAdLoader may unlink the loader from
                // the chain.
                AbstractAdLoader2 next = loader.next;
                // 4.2 清除尚未开始加载的通道
                if (!loader.hasPendingStatus()) {
                    adManager.deleteAdLoader(loader, true);
                    if (isDebug()) {
                        YgLog.debug(debugTag, adPositionType + "清除未加载的代码位[" + loader.getSlotName()
                                + "],下标[" + loader.positionIndex + "]");
                    }
                }
                loader = next;
            }
        }

        return win;
    }

    public boolean isAlreadyAdded(AbstractAdLoader2 adLoader) {
        return addedKeys.contains(adLoader.productAdId);
    }

    /**
     * 超时处理：将通道按填充失败处理，并检查提前竞胜。
     * 处理过程：
     * 1.日志记录超时通道
     * 2.通知通道超时
     * 3.按填充失败分发
     * 4.检查提前竞胜并通知管理器
     */
    public final void onLoadTimeout(AbstractAdLoader2 adLoader) {

        // 1.日志记录超时通道
        YgLog.warn(logPrefix, adPositionType + "代码位[" + adLoader.getSlotName() + "], 通道加载超时，移出通道并检查下探");

        // 2.通知通道超时
        adLoader.getAdLoader();
        // Reported as a failure; if the real result arrives later, dispatchFill drops it because
        // productAdId is already in addedKeys.
        dispatchFill(adLoader, false);

        // 3.检查提前竞胜
        checkEarlyWin(adLoader);

        YgLog.debug(logPrefix, adPositionType + "检查是否提前竞胜");

        // Runs after the early-win check so the manager sees the updated earlyWin state.
        adManager.checkStatus(adLoader);

    }

    // ==================== 填充状态接口实现 ====================

    public void setUnits(List<FillSlot> units) {
        this.units = units;
    }

    public void setTags(String sessionTag, String sessionLabel, String debugTag) {
        // The first argument becomes logPrefix and the second becomes adPositionType; sessionTag
        // itself is set only by setSessionTag.
        this.logPrefix = sessionTag;
        this.adPositionType = sessionLabel;
        this.debugTag = debugTag;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public void setEarlyWin() {
        this.earlyWin.set(true);
    }

    public boolean isEarlyWin() {
        return this.earlyWin.get();
    }

    /**
     * Drops all pending result, probe and timeout messages; afterwards only checkEarlyWin copes
     * with the null units list until setUnits is called again.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        addedKeys.clear();
        this.units = null;
    }

    public void fillNext() {
        // Starts a downward-style probe with no code; it is subject to the same single-round
        // guard.
        onFillResult(null, -1);
    }

    public void fillUnit(AbstractAdLoader2 loader, boolean success) {
        dispatchFill(loader, success);
    }

    /**
     * Unlike destroy, units and the three flags are kept; only dedup keys and queued messages are
     * discarded.
     */
    public void reset() {
        addedKeys.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void logUnsupported(AbstractAdLoader2 unit, int group) {
        boolean isAdded = unit.hasTimeout;
        // Only logs the warning; it changes no state.
        YgLog.warnBanner(logPrefix, adPositionType + "多通道策略，目前不兼容物理位填充多个的功能，待后续完善");
    }

    /**
     * A higher positionIndex counts as higher priority; on a tie, the loader appearing later in
     * units wins, counting positions from 1, e.g. positions 3 and 2 give true.
     */
    public boolean isHigherPriority(AbstractAdLoader2 unit, AbstractAdLoader2 other) {
        int p1 = unit.positionIndex;
        int p2 = other.positionIndex;

        if (p1 == p2) {           // 相同下标：按在列表中的顺序判断
            int index1 = 0, index2 = 0;
            int pos = 0;
            for (FillSlot unit1 : units) {
                pos++;
                if (unit1.loader == unit) {
                    index1 = pos;
                } else if (unit1.loader == other) {
                    index2 = pos;
                }
                if (index1 > 0 && index2 > 0) break;
            }
            // A loader that is not in units keeps position 0, so it loses ties.
            return index1 > index2;
        } else {
            return p1 > p2;     // 不同下标判断
        }

    }

    public void onUnitFinished(AbstractAdLoader2 core, boolean success) {
        // Cancels the pending timeout first so that message 4 cannot later report this loader as
        // failed.
        removeTimeout(core);
        checkEarlyWin(core);
    }

    public static AtomicBoolean getEarlyWinFlag(FillManager fillManager) {
        return fillManager.earlyWin;
    }

    public static String getLogTag(FillManager fillManager) {
        return fillManager.logPrefix;
    }

    public static String getLogPrefix(FillManager fillManager) {
        return fillManager.adPositionType;
    }

    public static void dispatchTimeout(FillManager fillManager, AbstractAdLoader2 adLoader) {
        fillManager.onLoadTimeout(adLoader);
    }

    public void dispatchFill(AbstractAdLoader2 unit, boolean success) {

        if (isAlreadyAdded(unit)) {
            return;
        }

        // 1. 记录Id，做唯一标识
        addedKeys.add(unit.productAdId);

        // 2. 通知对应通道填充结果
        AdStateCallback selector = selectChannel(unit);
        selector.onAdResult(unit, success);

        // 3. 发送填充结果消息
        int errorStatus = success ? 2 : 1;
        // arg1 uses 2 for success and 1 for failure, the encoding that message 2 decodes.
        handler.obtainMessage(2, errorStatus, unit.positionIndex, unit.getSlotName()).sendToTarget();
    }

    // ==================== 通道选择 ====================

    public AdStateCallback selectChannel(AbstractAdLoader2 unit) {
        return this.selector.getChannel(unit);
    }

    // ==================== 内部方法 ====================

    public final boolean isDebug() {
        return YgLog.isDebugEnabled();
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void removeTimeout(AbstractAdLoader2 adLoader) {
        // Removes only timeout messages whose obj is this loader instance.
        getHandler().removeMessages(4, adLoader);
    }

    public final void scheduleTimeout(AbstractAdLoader2 adLoader) {
        Handler handler = this.getHandler();
        Message msg = handler.obtainMessage(4, adLoader);   // 4：超时
        // adManager.timeout is used as the delay in milliseconds; the loader rides along as obj so
        // message 4 and removeTimeout can match it.
        handler.sendMessageDelayed(msg, adManager.timeout);
    }

    public void finishLastLayer() {
        // Triggers the unit report only when the manager has no next loader group.
        if (adManager.getNextLoaderGroup() == null) {
            YgLog.debug(logPrefix, adPositionType + "最后一层，广告有结果，补充触发上报Unit");
            adManager.triggerUnitReport();
        }
    }

}
