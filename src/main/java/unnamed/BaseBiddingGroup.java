/*
 * Holds the server-to-server bid state of one ad source. onPriceLoaded stores the quoted price and
 * its tags, sets the bid eCPM and hands this loader to its group as loaded, while startFilling
 * starts the fill itself. Once the auction settles, reportWinResult and onBidLost act only for
 * reward ads. They flip flags 4 and 8 in opposite directions, compute a price in fen and pass it
 * to the subclass hooks reportBiddingWin or reportBiddingLoss, then may schedule a bid-result
 * statistic.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * S2S 竞价加载的广告源基类
 */
public abstract class BaseBiddingGroup extends AbstractAdLoader2 {
    /**
     * S2S价格
     */
    public Double price;
    /**
     * 额外数据
     */
    public String extraInfo;
    /**
     * 上报标签
     */
    public String reportTag;
    /**
     * Source of the latest quote from onPriceLoaded, read only by logPriceLoaded.
     */
    public String source;
    /**
     * Set true on a reward win and false on a reward loss.
     */
    @Deprecated
    public boolean isCaching;
    /**
     * Loss price in fen, derived from the winning ad's eCPM by convertToFen in onBidLost.
     */
    public int adjustedPrice;
    /**
     * Win price in fen from calculateEcpm, set in reportWinResult.
     */
    public int adjustedEcpm;
    public AbstractAdLoader2 lastAd;
    /**
     * When set, calculateEcpm caps the price with this ad's eCPM instead of this loader's own.
     */
    public AbstractAdLoader2 winReferenceAd;

    public BaseBiddingGroup(Context context, AdSourceInfo holder, PositionConfigBean.PositionConfigItem child, AdListener adListener, AdContainerHolder requestType, String biddingTag) {
        super(context, holder, child, adListener, requestType, biddingTag);
    }

    /**
     * 支持填充
     */
    @Override
    public boolean isFillSupported() {
        return true;
    }

    /**
     * 填充广告
     */
    public abstract void fillAds();

    /**
     * 启动填充
     */
    public void startFilling() {
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，S2S加载模式，代码位：" + positionId + " 开始拉取填充");
        // The refresh is scheduled before the subclass fill begins.
        scheduleRefresh();
        fillAds();
    }

    /**
     * 支持预加载
     */
    @Override
    public boolean supportsPreload() {
        return true;
    }

    /**
     * S2S 获取价格成功后的处理
     */
    public void onPriceLoaded(String source, Double price, String extraInfo, String reportTag) {
        this.source = source;
        this.price = price;
        this.extraInfo = extraInfo;
        this.reportTag = reportTag;
        // The fields are stored before the bid eCPM is set and the group is notified, so the group
        // callback and logPriceLoaded see the new quote.
        setBidEcpm(price);
        notifyPriceLoaded();
        // The load start time is reset only after the group has been notified.
        adController.setStartTime(SystemClock.uptimeMillis());
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，S2S加载模式，代码位：" + positionId + " 获取价格成功：" + price);
        logPriceLoaded();
    }

    public int convertToFen(double price) {
        // Adds the strategy bid ratio, truncates to whole units and only then multiplies by 100,
        // so fractional units are lost: price 12.34 with ratio 0.5 gives 12.84, which truncates to
        // 12 and returns 1200.
        return BigDecimal.valueOf(price).add(AutoStrategyManager.getInstance().getBidRatio()).setScale(0, RoundingMode.DOWN).multiply(BigDecimal.valueOf(100)).intValue();
    }

    /**
     * 上报竞胜
     */
    @Override
    public void reportWinResult(AbstractAdLoader2 adId) {
        super.reportWinResult(adId);
        // Non-reward ads get only the superclass handling.
        if (isRewardType()) {
            isCaching = true;
            addFlags(4);
            clearFlags(8);
            // Stored before calculateEcpm so that the second price is capped by the reference ad.
            winReferenceAd = adId;
            adjustedEcpm = calculateEcpm();
            YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "二价，调整过的ecpm（分）：" + adjustedEcpm + " 开始执行回传媒体");
            reportBiddingWin();
            YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + positionId + " 执行回传媒体结束（可能实际未回传），二价的ecpm（分）：" + adjustedEcpm);
            // The win statistic is scheduled only when the quote carried extra data.
            if (!TextUtils.isEmpty(extraInfo)) {
                AdStatistics.scheduleBidResult(adController, true, adjustedEcpm);
            }
        }
    }

    /**
     * 计算二价
     */
    public int calculateEcpm() {
        BigDecimal ecpmRatio = AutoStrategyManager.getInstance().getEcpmRatio();
        double priceDefault;
        // Random deduction of 1 to 5 hundredths, since the floor is taken of a value in [1, 6).
        double randomAmount = Math.floor((Math.random() * 5) + 1);
        if (null != winReferenceAd) {
            priceDefault = winReferenceAd.resolveEcpm();
        } else {
            priceDefault = resolveEcpm();
        }
        // Takes the lower of this loader's eCPM minus the deduction and the reference eCPM plus
        // the strategy ratio. With own 10.00, reference 8.00, ratio 0.5 and deduction 3, this is
        // min(9.97, 8.5) = 8.5.
        double finalEcpm = Math.min(resolveEcpm() - randomAmount * 0.01, priceDefault + ecpmRatio.doubleValue());
        // Converts to fen with truncation and clamps at zero, so the example above returns 850.
        return Math.max(0, BigDecimal.valueOf(finalEcpm).multiply(BigDecimal.valueOf(100)).intValue());
    }

    /**
     * 上报竞败
     */
    @Override
    public void onBidLost(AbstractAdLoader2 adId) {
        super.onBidLost(adId);
        if (!isRewardType()) {
            return;
        }
        isCaching = false;
        addFlags(8);
        clearFlags(4);
        lastAd = adId;
        // The loss price comes from the winner's eCPM, not from this loader's.
        adjustedPrice = convertToFen(adId.resolveEcpm());
        YgLog.debug(logTag, "开始调整价格，原价：" + lastAd.resolveEcpm() + ", 调整后价格：" + adjustedPrice + "分");
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "一价，调整过的ecpm（分）：" + adjustedPrice + " 开始执行回传媒体");
        reportBiddingLoss();
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + positionId + " 执行回传媒体结束（可能实际未回传），一价的ecpm（分）：" + adjustedPrice);
        // A load failure is reported only when the strategy says bidding is not in use.
        if (!AutoStrategyManager.getInstance().isBiddingInUse()) {
            reportLoadFailure("505-S2S未填充前竞价失败");
        }
        // Unlike a win, the loss statistic depends on reportTag being non-empty.
        if (!TextUtils.isEmpty(reportTag)) {
            AdStatistics.scheduleBidResult(adController, false, adjustedPrice);
        }
    }

    /**
     * 渠道上报竞胜
     */
    public abstract void reportBiddingWin();

    /**
     * 渠道上报竞败
     */
    public abstract void reportBiddingLoss();

    // The S2S price counts as this loader's result for its group.
    public void notifyPriceLoaded() {
        // Without a group config the price is still recorded, but no group is told.
        if (adConfig2 != null) {
            adConfig2.onAdLoaded(this);
        }
    }

    public void logPriceLoaded() {
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + positionId + " 价格：" + price + "，来源：" + source);
    }
}
