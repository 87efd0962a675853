package unnamed;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.u6039u6039u6039u56e7u6039u5626u5626u56e7u56e7u5626;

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
        void onSourceInfoRefreshed(MediaSourceApi source, u6039u6039u6039u56e7u6039u5626u5626u56e7u56e7u5626 timeline);
    }

    /**
     * Identifies a period. The constructors forward their arguments to BasePeriodId unchanged.
     */
    final class PeriodId extends BasePeriodId {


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


        public PeriodId(BasePeriodId periodId) {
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
    com.google.android.exoplayer2.u5626u6039u6039u56e7u5626 getMediaItem();

    /**
     * Returns whether the source is live.
     */
    boolean isLive();

    /**
     * 返回此来源的时间线，可能为空。
     */
    @Nullable
    u6039u6039u6039u56e7u6039u5626u5626u56e7u56e7u5626 getManifest();

    /**
     * 添加事件监听器。
     * @param handler 调用 {@code eventListener} 方法所在线程的 {@link Handler}。
     * @param eventListener 要添加的监听器。
     */
    void addEventListener(Handler handler, SourceEventListener eventListener);

    /**
     * 移除监听器。
     * @param eventListener 要移除的监听器。
     */
    void removeEventListener(SourceEventListener eventListener);

    /**
     * 向此源添加DRM事件监听器
     * @param handler 调用 {@code eventListener} 方法所在线程的 {@link Handler}。
     * @param eventListener 要添加的监听器。
     */
    void addDrmEventListener(Handler handler, com.google.android.exoplayer2.drm.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039 eventListener);

    /**
     * 移除由 {@link #addDrmEventListener} 添加的监听器。
     * @param eventListener 要移除的监听器。
     */
    void removeDrmEventListener(com.google.android.exoplayer2.drm.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039 eventListener);

    /**
     * 准备来源。
     *
     * @param caller 接收源信息刷新通知的 {@link Callback2}。
     * @param mediaTransferListener 传输监听器，可能为 {@code null}。
     */
    void prepareSource(Callback2 caller, @Nullable MediaTransferListener mediaTransferListener, PlaybackContext initializationEvent);

    /**
     * Throws any error the source has hit during preparation.
     */
    void maybeThrowError();

    /**
     * 由源创建一个新的 {@link MediaPeriod}。
     *
     * @param id 时间段标识。
     * @param allocator 数据分配来源。
     * @param startPositionUs 开始位置。
     * @return 新的 {@link MediaPeriod}。
     */
    MediaPeriod createPeriod(PeriodId id, AdChainSource allocator, long startPositionUs);

    /**
     * 释放之前由 {@link #createPeriod(PeriodId, AdChainSource, long)} 创建的时间段。
     *
     * @param mediaPeriod 要释放的 {@link MediaPeriod}。
     */
    void releasePeriod(MediaPeriod mediaPeriod);

    /**
     * Enables the source for a caller that prepared it earlier.
     */
    void enableSource(Callback2 caller);

    /**
     * Disables the source for that caller; it can be enabled again later.
     */
    void disableSource(Callback2 caller);

    /**
     * 释放来源。
     *
     * @param caller 早先通过{@link #prepareSource} 传递的{@link Callback2}。
     */
    void releaseSource(Callback2 caller);

}
