/*
 * Picks which cached ad, if any, should replace the ad currently in use for a position. It queries
 * up to four pools (high-price, shared, normal and bottom), each gated by its own enable check,
 * and compares the best result against the current ad. selectBestCachedAd folds the single results
 * with pickHigherEcpm and returns one ad or null. selectCachedAdPair puts every pool's array
 * results into a TreeSet of AdCandidate and returns a two-slot array holding the accepted ad and a
 * runner-up. Both apply the same acceptance rule: a winner identical to the current ad is
 * rejected, a display-limited current ad lets any winner through, otherwise a lower eCPM loses and
 * a tie is settled by getAdPriority. Unless reserve is true, an accepted winner is marked shown
 * before it is returned, and selectCachedAd always passes false.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.Collection;
import java.util.TreeSet;

/**
 * 广告缓存选择器
 * <p>
 * 从高价广告池、普通广告池、共享广告池、兜底广告池中选出最优缓存广告
 * </p>
 */
public class CachedAdSelector {

    /**
     * 从多源广告池中选择最优广告（负责选择和过滤）
     * <p>
     * 查询顺序：
     * 1. 高价广告池
     * 2. 共享广告池
     * 3. 普通广告池
     * 4. 兜底广告池
     * </p>
     *
     * @param callerId          调用者 ID
     * @param loader            广告位加载器
     * @param currAdInfo        当前广告
     * @param checkDisplayLimit 是否检查展示限制
     * @param reserve           是否保留缓存
     * @return 最优缓存广告
     */
    public static AbstractAdLoader2 selectBestCachedAd(String callerId,
                                                       AdPositionLoader loader,
                                                       AbstractAdLoader2 currAdInfo,
                                                       boolean checkDisplayLimit,
                                                       boolean reserve) {
        // -1 stands for a missing current ad, so when currAdInfo is null any winner with eCPM of 0
        // or more passes the lower-price check further down.
        double currAdEcpm = currAdInfo != null ? currAdInfo.getEcpm() : -1;
        // The position config may be null; the normal pool is then skipped, while the high-price
        // and bottom enable checks receive the null as is.
        final PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(callerId);
        // The loader supplies a separate key per pool: the effective position id for the normal
        // pool, the pool key for high-price, layer text plus shared key for shared, and the bottom
        // key for bottom.
        final String realPositionId = loader.getEffectivePositionId();
        final String poolKey = loader.getPoolKey();
        final String layerId = loader.getLayerText();
        final String bottomPoolKey = loader.getBottomKey();
        final String TAG = loader.getLogTag();

        // 1. 从高价池查询
        AbstractAdLoader2 highPriceCachedAd = null;
        // Each pool is queried only when its own switch allows it; a disabled or empty pool leaves
        // its variable null, which pickHigherEcpm treats as absent.
        if (HighEcpmPoolManager.getInstance().isHighEcpmEnabled(callerId, positionConfig)) {
            YgLog.debug(TAG, "支持从高价广告池获取广告");
            highPriceCachedAd = AdPoolManager.getHighEcpmPool()
                    .findBestAd(poolKey, currAdInfo, checkDisplayLimit, true);
            if (highPriceCachedAd != null) {
                YgLog.debug(TAG, "高价广告池中查询广告 " + highPriceCachedAd.getSlotName());
                YgLog.debug(TAG, "高价广告池中查询广告ECPM " + highPriceCachedAd.getEcpm());
            } else {
                YgLog.debug(TAG, "高价广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "不支持从高价广告池查询广告");
        }

        // 2. 从共享池查询
        AbstractAdLoader2 sharedPoolAd = null;
        // The shared pool is gated by a global eCPM strategy switch alone, not by callerId or the
        // position config.
        if (AutoStrategyManager.isEcpmStrategyEnabled()) {
            YgLog.debug(TAG, "支持从共享广告池中查询广告");
            sharedPoolAd = AdPoolManager.getSharedPool().loadAdWithFlags(
                    layerId, callerId, loader.getSharedKey(), currAdInfo, checkDisplayLimit, true);
            if (sharedPoolAd != null) {
                YgLog.debug(TAG, "共享广告池中查询广告 " + sharedPoolAd.getSlotName());
                YgLog.debug(TAG, "共享广告池中查询广告ECPM " + sharedPoolAd.getEcpm());
            } else {
                YgLog.debug(TAG, "共享广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "不支持从共享广告池查询广告");
        }

        // 3. 从普通池查询
        AbstractAdLoader2 normalPoolAd = null;
        if (positionConfig != null && positionConfig.isEnableCache()) {
            YgLog.debug(TAG, "支持从普通广告池配置支持缓存");
            normalPoolAd = AdPoolManager.getNormalPool()
                    .loadAd(realPositionId, currAdInfo, checkDisplayLimit, true);
            if (normalPoolAd != null) {
                YgLog.debug(TAG, "普通广告池中查询广告 " + normalPoolAd.getSlotName());
                YgLog.debug(TAG, "普通广告池中查询广告ECPM " + normalPoolAd.getEcpm());
            } else {
                YgLog.debug(TAG, "普通广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 4. 从兜底池查询
        AbstractAdLoader2 bottomPoolAd = null;
        if (AdCacheStore.getInstance().isBottomPoolEnabled(callerId, positionConfig)) {
            YgLog.debug(TAG, "支持从兜底广告池查询广告");
            bottomPoolAd = AdPoolManager.getBottomPool()
                    .fetchAd(bottomPoolKey, currAdInfo, checkDisplayLimit);
            if (bottomPoolAd != null) {
                YgLog.debug(TAG, "兜底广告池中查询广告 " + bottomPoolAd.getSlotName());
                YgLog.debug(TAG, "兜底广告池中查询广告ECPM " + bottomPoolAd.getEcpm());
            } else {
                YgLog.debug(TAG, "兜底广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "不支持从兜底广告池查询广告");
        }

        // 5. 按 ECPM 选择胜者（普通池优先）
        AbstractAdLoader2 winner = pickHigherEcpm(normalPoolAd,
                pickHigherEcpm(highPriceCachedAd,
                        pickHigherEcpm(bottomPoolAd, sharedPoolAd)));

        // Because pickHigherEcpm keeps its first argument on a tie, the nesting gives tie
        // precedence normal, then high-price, then bottom, then shared; e.g. normal 5.0 and
        // high-price 5.0 yields the normal ad, while shared 6.0 beats all three at 5.0.
        if (winner != null) {
            // Reference comparison: if a pool hands back the current ad object itself, null is
            // returned so the caller keeps what it has and nothing is marked shown.
            if (winner == currAdInfo) {
                YgLog.debug(TAG, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return null;
            }

            final double winnerEcpm = winner.getEcpm();
            YgLog.debug(TAG, "胜出的缓存广告位 " + winner.getAdPosition() + " - " + winner.getSlotName() + ", ecpm: " + winnerEcpm);

            // 展示限制过滤
            if (checkDisplayLimit && currAdInfo != null && CacheDisplayRules.isLimitedByDisplay(currAdInfo)) {
                // When the current ad is display-limited, the winner is accepted with no eCPM or
                // priority comparison at all, even if it is cheaper than the current ad.
                YgLog.debug(TAG, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + winnerEcpm);
            } else {
                // Example: current 3.0 and winner 2.5 returns null, winner 3.5 is accepted, and
                // winner exactly 3.0 falls through to the priority tie-break.
                if (winnerEcpm < currAdEcpm) {
                    YgLog.debug(TAG, "最终加载的缓存广告位ecpm: " + winnerEcpm + " 小于当前使用的广告ecpm: " + currAdEcpm + ",不使用缓存");
                    return null;
                } else if (winnerEcpm == currAdEcpm) {
                    // On an exact tie the current ad is kept unless the winner has strictly higher
                    // priority. getAdPriority gives -1 for null and at least 0 otherwise, so with
                    // a null currAdInfo the winner is taken and the slot-name log never touches
                    // the null ad.
                    final int winnerPriority = getAdPriority(winner);
                    final int currAdPriority = getAdPriority(currAdInfo);
                    if (currAdPriority >= winnerPriority) {
                        YgLog.debug(TAG, "Ecpm相同：" + winnerEcpm + "，缓存池广告位[" +
                                winner.getSlotName() + "]优先级低于当前使用的广告[" +
                                currAdInfo.getSlotName() + "], 不使用缓存");
                        return null;
                    }
                }
            }

            // 6. 获取广告
            if (!reserve) {
                // With reserve false the winner is marked shown here, before the caller receives
                // it; with reserve true it is returned untouched.
                winner.markShown();
            }
            return winner;
        }

        // Reached when every queried pool came back empty or disabled.
        return null;
    }

    /**
     * 获取广告优先级（数值越大优先级越高）
     * 优先级规则（从高到低）：
     * 10. 无 flagTwo 标记
     * 9. 仅有 flagTwo 标记
     * 8. flag8
     * 7. timeoutFlag
     * 6. flag16
     * 0. 其他
     * 空广告返回 -1
     */
    public static int getAdPriority(@Nullable AbstractAdLoader2 ad) {
        // The null result of -1 sits below every non-null result, so a null ad never wins a
        // priority comparison.
        if (ad == null) return -1;
        final boolean flag8 = ad.isFlag8();
        final boolean timeoutFlag = ad.isTimeoutFlag();
        final boolean flag16 = ad.isFlag16();
        // isFlag2Only is true only when flagTwo is set and none of flag8, timeoutFlag or flag16 is
        // set.
        final boolean isFlag2Only = ad.hasFlagTwo() && !flag8 && !timeoutFlag && !flag16;
        
        // Checks run top-down and the first match wins: an ad with flagTwo, flag8 and timeoutFlag
        // all set scores 8, not 7, and an ad without flagTwo scores 10 whatever its other flags.
        if (!ad.hasFlagTwo()) return 10;  // 最高优先级
        if (isFlag2Only) return 9;
        if (flag8) return 8;
        if (timeoutFlag) return 7;
        if (flag16) return 6;
        return 0;                          // 其他广告
    }

    /**
     * 添加非空广告到候选集合
     */
    public static void addNonNullCandidates(Collection<AdCandidate> collection, AbstractAdLoader2... ads) {
        // A null varargs array is skipped, as are null elements; passing a pool's result array
        // spreads its elements as separate candidates, and passing a single null ad adds nothing.
        if (ads != null) {
            for (AbstractAdLoader2 ad : ads) {
                if (ad != null) {
                    // Each ad gets a new AdCandidate wrapper; when the collection is a TreeSet, a
                    // wrapper that compares equal to one already present is not added.
                    collection.add(new AdCandidate(ad));
                }
            }
        }
    }

    /**
     * 从多源广告池中选择最优广告 (返回最优广告和次优广告)
     * <p>
     * 查询顺序：
     * 1. 高价广告池
     * 2. 共享广告池
     * 3. 普通广告池
     * 4. 兜底广告池
     * </p>
     *
     * @param callerId          调用者 ID
     * @param loader            广告位加载器
     * @param currAdInfo        当前广告
     * @param checkDisplayLimit 是否检查展示限制
     * @param reserve           是否保留缓存
     * @return 长度为 2 的数组 [最优广告, 次优广告]，没有时对应位置为 null
     */
    public static AbstractAdLoader2[] selectCachedAdPair(String callerId,
                                                         AdPositionLoader loader,
                                                         AbstractAdLoader2 currAdInfo,
                                                         boolean checkDisplayLimit,
                                                         boolean reserve) {
        double currAdEcpm = currAdInfo != null ? currAdInfo.getEcpm() : -1;
        final PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(callerId);
        final String realPositionId = loader.getEffectivePositionId();
        final String poolKey = loader.getPoolKey();
        final String layerId = loader.getLayerText();
        final String bottomPoolKey = loader.getBottomKey();
        final String TAG = loader.getLogTag();

        // result[0] carries the accepted winner and result[1] the runner-up; both start null, and
        // every path returns this array rather than null.
        AbstractAdLoader2[] result = new AbstractAdLoader2[2];

        // 1. 从高价池查询
        AbstractAdLoader2[] highPriceResult = null;
        if (HighEcpmPoolManager.getInstance().isHighEcpmEnabled(callerId, positionConfig)) {
            YgLog.debug(TAG, "支持从高价广告池获取广告");
            highPriceResult = AdPoolManager.getHighEcpmPool()
                    .findBestAds(poolKey, currAdInfo, checkDisplayLimit);
            // Pools here return arrays; only the first element is logged, and a null array or a
            // null first element is reported as an empty pool.
            if (highPriceResult != null && highPriceResult[0] != null) {
                YgLog.debug(TAG, "高价广告池中查询广告 " + highPriceResult[0].getSlotName());
                YgLog.debug(TAG, "高价广告池中查询广告ECPM " + highPriceResult[0].getEcpm());
            } else {
                YgLog.debug(TAG, "高价广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "不支持从高价广告池查询广告");
        }

        // 2. 从共享池查询
        AbstractAdLoader2[] sharedPoolResult = null;
        if (AutoStrategyManager.isEcpmStrategyEnabled()) {
            YgLog.debug(TAG, "支持从共享广告池中查询广告");
            sharedPoolResult = AdPoolManager.getSharedPool().loadAds(
                    layerId, callerId, loader.getSharedKey(), currAdInfo, checkDisplayLimit);
            if (sharedPoolResult != null && sharedPoolResult[0] != null) {
                YgLog.debug(TAG, "共享广告池中查询广告 " + sharedPoolResult[0].getSlotName());
                YgLog.debug(TAG, "共享广告池中查询广告ECPM " + sharedPoolResult[0].getEcpm());
            } else {
                YgLog.debug(TAG, "共享广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "不支持从共享广告池查询广告");
        }

        // 3. 从普通池查询
        AbstractAdLoader2[] normalPoolResult = null;
        if (positionConfig != null && positionConfig.isEnableCache()) {
            YgLog.debug(TAG, "支持从普通广告池配置支持缓存");
            normalPoolResult = AdPoolManager.getNormalPool().loadAds(realPositionId, currAdInfo, checkDisplayLimit);
            if (normalPoolResult != null && normalPoolResult[0] != null) {
                YgLog.debug(TAG, "普通广告池中查询广告 " + normalPoolResult[0].getSlotName());
                YgLog.debug(TAG, "普通广告池中查询广告ECPM " + normalPoolResult[0].getEcpm());
            } else {
                YgLog.debug(TAG, "普通广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 4. 从兜底池查询
        AbstractAdLoader2[] bottomPoolResult = null;
        if (AdCacheStore.getInstance().isBottomPoolEnabled(callerId, positionConfig)) {
            YgLog.debug(TAG, "支持从兜底广告池中查询广告");
            bottomPoolResult = AdPoolManager.getBottomPool().fetchAds(bottomPoolKey, currAdInfo, checkDisplayLimit);
            if (bottomPoolResult != null && bottomPoolResult[0] != null) {
                YgLog.debug(TAG, "兜底广告池中查询广告 " + bottomPoolResult[0].getSlotName());
                YgLog.debug(TAG, "兜底广告池中查询广告ECPM " + bottomPoolResult[0].getEcpm());
            } else {
                YgLog.debug(TAG, "兜底广告池无缓存广告");
            }
        } else {
            YgLog.debug(TAG, "不支持从兜底广告池查询广告");
        }

        // 5. 按 ECPM 选择最优和次优广告
        TreeSet<AdCandidate> sortedSet = new TreeSet<>();

        // 添加所有非空结果
        addNonNullCandidates(sortedSet, normalPoolResult);
        // Every element of every pool array becomes a candidate, not just the first, so a pool's
        // second entry can end up as the overall runner-up.
        addNonNullCandidates(sortedSet, highPriceResult);
        addNonNullCandidates(sortedSet, bottomPoolResult);
        addNonNullCandidates(sortedSet, sharedPoolResult);

        // The winner is whatever AdCandidate's ordering puts first, and it is taken before
        // currAdInfo is added, so adding the current ad cannot change the winner.
        AdCandidate winCandidate = !sortedSet.isEmpty() ? sortedSet.first() : null;
        AbstractAdLoader2 winner = winCandidate != null ? winCandidate.ad : null;

        // 将当前广告加入候选集合用于次优计算
        addNonNullCandidates(sortedSet, currAdInfo);

        // 计算次优广告：有序集合中第一个 ecpm 不高于胜者、且未被 checkNonMeteorPrice 排除的其他候选
        AbstractAdLoader2 runnerUp = null;
        // The current ad was added to the set just above, so it can be chosen as runner-up; the
        // size check requires at least one candidate besides the winner.
        if (winCandidate != null && sortedSet.size() > 1) {
            for (AdCandidate candidate : sortedSet) {
                // Iteration follows the set's ordering, so after skipping the winner the first
                // candidate that survives the next check becomes the runner-up.
                if (candidate == null || winCandidate.equals(candidate)) {
                    continue;
                }
                // By Java precedence this reads (both ads non-null and winner eCPM below candidate
                // eCPM) or checkNonMeteorPrice(...), so a candidate is skipped if priced above the
                // winner or if the helper returns true for the pair.
                if (winCandidate.ad != null && candidate.ad != null
                        && winCandidate.ad.getEcpm() < candidate.ad.getEcpm()
                        || MeteorAdHelper.checkNonMeteorPrice(TAG, winCandidate.ad, candidate.ad)) {
                    continue;
                }
                runnerUp = candidate.ad;
                break;
            }
        }

        // result[0] is filled only once the winner passes the checks below; result[1] starts as
        // the runner-up and may be replaced by a rejected winner.
        result[0] = null;
        result[1] = runnerUp;

        if (winner != null) {
            // If a pool returned the current ad itself, the runner-up is still reported but
            // nothing is marked shown.
            if (winner == currAdInfo) {
                YgLog.debug(TAG, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return result;
            }

            final double winnerEcpm = winner.getEcpm();
            YgLog.debug(TAG, "胜出的缓存广告位 " + winner.getAdPosition() + " - " + winner.getSlotName() + ", ecpm: " + winnerEcpm);

            // 展示限制过滤
            if (checkDisplayLimit && currAdInfo != null && CacheDisplayRules.isLimitedByDisplay(currAdInfo)) {
                YgLog.debug(TAG, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + winnerEcpm);
            } else {
                // A winner priced below the current ad is not used but replaces the runner-up
                // unless checkNonMeteorPrice returns true for the current ad and winner; e.g.
                // current 4.0, winner 3.0, runner-up 2.0 gives [null, winner].
                if (winnerEcpm < currAdEcpm) {
                    YgLog.debug(TAG, "胜出的缓存广告位ecpm: " + winnerEcpm + " 小于当前使用的广告ecpm: " + currAdEcpm + ", 不使用缓存");
                    if (!MeteorAdHelper.checkNonMeteorPrice(TAG, currAdInfo, winner)) {
                        result[1] = winner;
                    }
                    return result;
                } else if (winnerEcpm == currAdEcpm) {
                    final int winnerPriority = getAdPriority(winner);
                    final int currAdPriority = getAdPriority(currAdInfo);
                    // Same tie-break as selectBestCachedAd; a tied winner that loses likewise
                    // becomes the runner-up, subject to the same checkNonMeteorPrice test.
                    if (currAdPriority >= winnerPriority) {
                        YgLog.debug(TAG, "Ecpm相同：" + winnerEcpm + "，缓存池广告位[" +
                                winner.getSlotName() + "]优先级低于当前使用的广告[" +
                                currAdInfo.getSlotName() + "], 继续使用原来的广告");
                        if (!MeteorAdHelper.checkNonMeteorPrice(TAG, currAdInfo, winner)) {
                            result[1] = winner;
                        }
                        return result;
                    }
                }
            }

            // 6. 设置胜者为最优
            if (!reserve) {
                // Only the accepted winner is marked shown; the runner-up in result[1] is left as
                // it is.
                winner.markShown();
            }
            result[0] = winner;
        }

        // With no winner at all this is [null, null], since the runner-up search only runs when a
        // winner exists.
        return result;
    }

    /**
     * 从多源广告池中选择最优广告（reserve 为 false）
     *
     * @param callerId          调用者 ID
     * @param loader            广告位加载器
     * @param currAdInfo        当前广告
     * @param checkDisplayLimit 是否检查展示限制
     * @return 最优缓存广告
     */
    public static AbstractAdLoader2 selectCachedAd(String callerId,
                                                   AdPositionLoader loader,
                                                   AbstractAdLoader2 currAdInfo,
                                                   boolean checkDisplayLimit) {
        // Always passes reserve false, so any ad it returns has already been marked shown.
        return selectBestCachedAd(callerId, loader, currAdInfo, checkDisplayLimit, false);
    }

    /**
     * 选择更高 ECPM 的广告（null 安全）
     *
     * @param ad1 广告1（可为 null）
     * @param ad2 广告2（可为 null）
     * @return 更高 ECPM 的广告，相同时返回 ad1，若 ad2 为 null 则返回 ad1
     */
    public static AbstractAdLoader2 pickHigherEcpm(AbstractAdLoader2 ad1, AbstractAdLoader2 ad2) {
        // Null loses to any ad, two nulls give null, and equal eCPM keeps ad1; e.g. (5.0, 5.0)
        // returns ad1 and (null, 2.0) returns ad2.
        if (ad2 != null) {
            if (ad1 != null && ad1.getEcpm() >= ad2.getEcpm()) {
                return ad1;
            }
            return ad2;
        }
        return ad1;
    }
}
