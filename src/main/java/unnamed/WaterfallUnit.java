/*
 * Runs one layer of ads as a serial waterfall. loadAd resets the fill manager and logging, then
 * asks the chain loader for fill slots. applyItems stores them and starts the waterfall, which
 * links the first loader into slotNode. The final cacheHelper is shared by every callback. Bind
 * and handle events notify it before and after the superclass runs, and priority, early-win and
 * cancel decisions are handed to it.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

public abstract class WaterfallUnit extends AdManager {
    public final FillManager cacheHelper;
    public List<FillSlot> items;
    public ChainLoader dispatcher;
    public String label;

    /**
     * isAutoCacheEnabled is called here while the object is still being constructed, so a subclass
     * override runs before that subclass's own fields are initialised and must not depend on them.
     */
    public WaterfallUnit(ParameterAdLoaderStratifyGroup group, PositionConfigBean bean) {
        super(group);
        this.pending = true;
        this.cacheHelper = new FillManager(this);
        this.dispatcher = new AdChainLoader(this, bean, group, isAutoCacheEnabled());
    }

    // A layer that keeps its ads for later takes only sources that can be cached.
    public boolean isAutoCacheEnabled() {
        return false;
    }


    @Override
    public void loadAd() {
        YgLog.debug(groupTag, logPrefix + "使用" + label + "功能，串行加载广告配置");
        // This runs before the blocked and empty checks so the fill manager is reset and the log
        // tags are set even when the load stops early.
        prepareLoad();

        if (isBlocked()) {
            return;
        }
        if (isCodePositionEmpty()) {
            YgLog.warn(groupTag, label + "功能，整一层的代码位为空，所有瀑布流都不触发加载");
            onEmptyLayer();
            // When the whole layer has no code positions, the next group is requested immediately
            // and no slots are fetched.
            loadNextGroup();
            return;
        }
        // applyItems is passed as the callback that receives the fill slots and starts the
        // waterfall.
        dispatcher.adSource(this::applyItems);
    }

    private void applyItems(List fillSlots) {
        this.items = fillSlots;
        cacheHelper.setUnits(fillSlots);
        // The slots must reach cacheHelper before startWaterfall, because fillNext works from
        // them.
        startWaterfall();
    }

    @Override
    public void destroy() {
        super.destroy();
        cacheHelper.destroy();
        this.items = null;
    }

    @Override
    public void triggerUnitReport() {
        // By default the report is only produced when debug logging is on.
        if (isUnitEnabled()) {
            YgLog.debug(getLogTag(), logPrefix + "开始检查当前Unit状态");
            // 打印当前遍历过的unit信息
            for (AbstractAdLoader2 slot = firstAdLoader; slot != null; slot = slot.next) {
                String s = cacheHelper.getStatusText(slot);
                YgLog.debug(getLogTag(), logPrefix + "代码位[" + slot.getSlotName() + "],下标[" + slot.sourceType + "]，" + s);
            }
            // 打印最高ecpm
            if (slotNode.loader != null) {
                YgLog.info(getLogTag(), logPrefix + "当前加载成功的最高Ecpm代码位[" + slotNode.loader.getSlotName() + "],下标[" + slotNode.loader.sourceType + "],ecpm[" + slotNode.loader.getEcpm() + "]");
            }
            YgLog.debug(getLogTag(), logPrefix + "检查当前Unit状态结束");
        }
        super.triggerUnitReport();
    }

    public abstract String getLogTag();

    public boolean isUnitEnabled() {
        return YgLog.isDebugEnabled();
    }

    public void prepareLoad() {
        this.cacheHelper.reset();
        this.cacheHelper.setTags(groupTag, logPrefix, getLogTag());
        this.dispatcher.setLogInfo(getLogTag(), logPrefix);
    }


    // 开启瀑布流
    public void startWaterfall() {
        if (this.cancelled) {
            return;
        }
        // The previous run's loaders are cleared before refilling. Without this, stale entries
        // would mix into the new pass.
        this.loaderList.clear();
        // 整层代码位为空时直接进入下一层
        if (isEmpty()) {
            YgLog.debug(groupTag, logPrefix + "整一层的代码位为空，直接开始下一层的请求");
            loadNextGroup();
            return;
        }
        logBuffer.append(label).append("瀑布流-第[1]层开始执行; ");
        this.cacheHelper.fillNext();
        // This links the chain head only after fillNext, so slotNode starts from the first loader
        // that fillNext set up.
        this.slotNode.nextLoader = this.firstAdLoader;
    }

    @Override
    public boolean canFill() {
        // For example, with configFillCount 1 this is false even after an early win.
        return this.cacheHelper.isEarlyWin() && configFillCount > 1;
    }


    @Override
    public void onRelease() {
    }

    @Override
    public void bindLoader(AbstractAdLoader2 adSource) {
        // The fill manager is told the unit finished before the superclass binds it, and it fills
        // again afterwards. The false flag marks this path, and handleLoader passes true.
        this.cacheHelper.onUnitFinished(adSource, false);
        super.bindLoader(adSource);
        this.cacheHelper.fillUnit(adSource, false);
    }

    @Override
    public void handleLoader(AbstractAdLoader2 adSource) {
        this.cacheHelper.onUnitFinished(adSource, true);
        super.handleLoader(adSource);
        this.cacheHelper.fillUnit(adSource, true);
    }

    @Override
    public void checkFillCount(AbstractAdLoader2 unit) {
        // For example, with multi-fill on, a count of 1 against config 3 keeps searching, while 3
        // against 3 reports done. With config 1 only an info line is logged, and with multi-fill
        // off nothing is logged.
        if (commonParams.getWtfFillCount() < this.configFillCount && this.isMultiFill()) {
            YgLog.debugBanner(this.groupTag, this.logPrefix + "当前填充个数为：" + commonParams.getWtfFillCount() + "，不满足服务器配置的填充个数：" + this.configFillCount + "，继续下探");
            this.cacheHelper.logUnsupported(unit, commonParams.getWtfFillCount());
        } else if (this.isMultiFill() && this.configFillCount > 1 && commonParams.getWtfFillCount() >= this.configFillCount) {
            YgLog.debugBanner(this.groupTag, this.logPrefix + "当前填充个数为：" + commonParams.getWtfFillCount() + "，已满足服务器配置的填充个数：" + this.configFillCount + "，【填充完成】");
        } else if (this.isMultiFill() && this.configFillCount <= 1) {
            YgLog.info(this.groupTag, this.logPrefix + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    public boolean isBlocked() {
        return false;
    }

    public void onEmptyLayer() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public boolean isEmpty() {
        // A layer counts as empty if the superclass says so, or if no slots have been applied yet
        // or the list is empty.
        return super.isEmpty() || this.items == null || this.items.size() == 0;
    }


    @Override
    public boolean isExpired(AbstractAdLoader2 adSource) {
        // A source that is still pending is treated the same as an expired one.
        return adSource.isExpired || adSource.isPending();
    }

    @Override
    public boolean isHigherPriority(AbstractAdLoader2 adSource1, AbstractAdLoader2 adSource2) {
        return this.cacheHelper.isHigherPriority(adSource1, adSource2);
    }

    // 由填充控制器判断该广告源能否被展示
    @Override
    public boolean isPreviousLoadersDone(AbstractAdLoader2 unit) {
        return this.cacheHelper.checkEarlyWin(unit);
    }

    @Override
    public void cancelRequests() {
        // Cancelling only marks an early win in the fill manager, and that flag is what canFill
        // and isPreviousLoadersDone read.
        this.cacheHelper.setEarlyWin();
    }

    public abstract boolean isWaterfallEnabled();

    public abstract boolean isCodePositionEmpty();
}
