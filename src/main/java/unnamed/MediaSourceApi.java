package unnamed;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaPeriodId;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;

import java.io.IOException;

public interface MediaSourceApi {

    /**
     * Has no members.
     */
    interface Marker {}

    /**
     * Gets notified when a source's timeline changes.
     */
    interface Callback2 {

        /**
         * 通知源的时间线已刷新。
         *
         * @param source 刷新时间线的源。
         * @param timeline 源的时间线。
         */
        void onSourceInfoRefreshed(MediaSourceApi source, Timeline timeline);
    }

    /**
     * Identifies a period. The constructors forward their arguments to BasePeriodId unchanged.
     */
    final class PeriodId extends MediaPeriodId {


        public PeriodId(Object periodUid) {
            super(periodUid);
        }


        public PeriodId(Object periodUid, long windowSequenceNumber) {
            super(periodUid, windowSequenceNumber);
        }


        public PeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
            super(periodUid, windowSequenceNumber, nextAdGroupIndex);
        }


        /**
         * For periods within an ad group, with the group index and the index inside that group.
         */
        public PeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
            super(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber);
        }


        public PeriodId(MediaPeriodId periodId) {
            super(periodId);
        }


        /**
         * Builds a copy with a new period uid; the other fields come from copyWithPeriodUid.
         */
        public PeriodId withPeriodUid(Object newPeriodUid) {
            return new PeriodId(super.copyWithPeriodUid(newPeriodUid));
        }
    }

    /**
     * 返回此来源的媒体项。
     */
    MediaItem getMediaItem();

    /**
     * Returns whether the source has a single window.
     */
    default boolean isSingleWindow() {
        return true;
    }

    /**
     * 返回此来源的时间线，可能为空。
     */
    @Nullable
    default Timeline getInitialTimeline() {
        return null;
    }

    /**
     * 添加事件监听器。
     * @param handler 调用 {@code eventListener} 方法所在线程的 {@link Handler}。
     * @param eventListener 要添加的监听器。
     */
    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    /**
     * 移除监听器。
     * @param eventListener 要移除的监听器。
     */
    void removeEventListener(MediaSourceEventListener eventListener);

    /**
     * 向此源添加DRM事件监听器
     * @param handler 调用 {@code eventListener} 方法所在线程的 {@link Handler}。
     * @param eventListener 要添加的监听器。
     */
    void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener);

    /**
     * 移除由 {@link #addDrmEventListener} 添加的监听器。
     * @param eventListener 要移除的监听器。
     */
    void removeDrmEventListener(DrmSessionEventListener eventListener);

    /**
     * 准备来源。
     *
     * @param caller 接收源信息刷新通知的 {@link Callback2}。
     * @param mediaTransferListener 传输监听器，可能为 {@code null}。
     */
    void prepareSource(Callback2 caller, @Nullable TransferListener mediaTransferListener, PlayerId initializationEvent);

    /**
     * Throws any error the source has hit during preparation.
     */
    void maybeThrowSourceInfoRefreshError() throws IOException;

    /**
     * 由源创建一个新的 {@link MediaPeriod}。
     *
     * @param id 时间段标识。
     * @param allocator 数据分配来源。
     * @param startPositionUs 开始位置。
     * @return 新的 {@link MediaPeriod}。
     */
    MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs);

    /**
     * 释放之前由 {@link #createPeriod(MediaSource.MediaPeriodId, Allocator, long)} 创建的时间段。
     *
     * @param mediaPeriod 要释放的 {@link MediaPeriod}。
     */
    void releasePeriod(MediaPeriod mediaPeriod);

    /**
     * Enables the source for a caller that prepared it earlier.
     */
    void enable(Callback2 caller);

    /**
     * Disables the source for that caller; it can be enabled again later.
     */
    void disable(Callback2 caller);

    /**
     * 释放来源。
     *
     * @param caller 早先通过{@link #prepareSource} 传递的{@link Callback2}。
     */
    void releaseSource(Callback2 caller);

}
