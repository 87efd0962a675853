/*
 * Keeps a media source prepared on a single playback looper while at least one caller is
 * registered, and tells those callers when its timeline changes. prepareSource registers a caller;
 * the first one fixes the looper, is marked enabled and triggers prepareSourceInternal, while
 * later ones are enabled and handed the stored timeline at once if one has arrived. enable and
 * disable keep a set of enabled callers and run onEnabled or onDisabled only when that set turns
 * non-empty or empty. When releaseSource removes the last caller, all state is reset and
 * releaseSourceInternal runs, so a later prepareSource starts from scratch.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A base implementation for {@link MediaSourceApi} that manages listeners.
 *
 * <p>Subclasses only need to implement {@link #prepareSourceInternal(TransferListener)} and {@link
 * #releaseSourceInternal()}.
 */
public abstract class BaseMediaSource implements MediaSourceApi {

	/**
	 * Registered callers in order, each reported to by refreshSourceInfo; as a list it keeps
	 * duplicates, so one callback prepared twice needs two releaseSource calls.
	 */
	public final ArrayList<MediaSourceApi.Callback2> mediaSourceCallers = new ArrayList<>(/* initialCapacity= */ 1);
	public final MediaSourceEventListener.EventDispatcher eventDispatcher = new MediaSourceEventListener.EventDispatcher();
	public final DrmSessionEventListener.EventDispatcher drmEventDispatcher = new DrmSessionEventListener.EventDispatcher();
	/**
	 * Callers currently enabled; as a set it counts a repeated add once, and only its emptiness
	 * drives onEnabled and onDisabled.
	 */
	public final HashSet<MediaSourceApi.Callback2> enabledCallers = new HashSet<>(/* initialCapacity= */ 1);

	/**
	 * Looper of the thread that made the first prepareSource call; null means unprepared, which
	 * enable asserts against.
	 */
	@Nullable
	public Looper playbackLooper;
	/**
	 * Last timeline given to refreshSourceInfo, null until one arrives and again after the final
	 * release.
	 */
	@Nullable
	public Timeline player;
	/**
	 * PlayerId from the most recent prepareSource call, read through getTimeline.
	 */
	@Nullable
	public PlayerId timeline;

	/**
	 * Starts source preparation and enables the source, see {@link #prepareSource(MediaSourceApi.Callback2,
	 * TransferListener, PlayerId)}. This method is called at most once until the next call to {@link
	 * #releaseSourceInternal()}.
	 */
	public abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);

	/**
	 * Performs any actions necessary after the source has been enabled.
	 *
	 * <p>The default implementation is a no-op.
	 */
	public void onEnabled() {
		// Do nothing.
	}

	/**
	 * Performs any actions necessary after the source has been disabled.
	 *
	 * <p>The default implementation is a no-op.
	 */
	public void onDisabled() {
		// Do nothing.
	}

	/**
	 * Releases the disabled source and releases all resources.
	 */
	public abstract void releaseSourceInternal();

	/**
	 * Stores the timeline and reports it to every registered caller.
	 */
	public final void refreshSourceInfo(Timeline sourceTimeline) {
		// Stored before notifying so that callers added later by prepareSource receive it at once.
		player = sourceTimeline;
		for (MediaSourceApi.Callback2 caller : mediaSourceCallers) {
			caller.onSourceInfoRefreshed(this, sourceTimeline);
		}
	}

	@Override
	public final void prepareSource(MediaSourceApi.Callback2 callback, @Nullable TransferListener mediaTransferListener, PlayerId playerId) {
		Looper looper = Looper.myLooper();
		Looper currentLooper = playbackLooper;
		// 要么没有线程在播放，要么当前线程必及播放线程，否则抛出异常
		Assertions.checkState(currentLooper == null || currentLooper == looper);
		timeline = playerId;
		Timeline currentPlayer = player;
		mediaSourceCallers.add(callback);
		// First caller: it is added to the enabled set directly, so onEnabled is not called for
		// it, and preparation starts.
		if (currentLooper == null) { // 当前没有线程播放媒体源
			playbackLooper = looper;
			enabledCallers.add(callback);
			// 隐藏的准备资源的逻辑
			prepareSourceInternal(mediaTransferListener);
		} else if (currentPlayer != null) {
			// Later caller when a timeline is stored: enable first, then deliver the stored
			// timeline; if none is stored yet the caller is only registered and waits for
			// refreshSourceInfo.
			enable(callback);
			callback.onSourceInfoRefreshed(this, currentPlayer);
		}
	}

	@Override
	public final void enable(Callback2 mediaSourceCaller) {
		Assertions.checkNotNull(playbackLooper);
		// Example: with an empty set, enabling A calls onEnabled; enabling B afterwards does not.
		boolean wasDisabled = enabledCallers.isEmpty();
		enabledCallers.add(mediaSourceCaller);
		if (wasDisabled) onEnabled();
	}

	@Override
	public final void disable(Callback2 mediaSourceCaller) {
		// Example: with {A}, disabling A empties the set and calls onDisabled; disabling A again
		// finds the set already empty and calls nothing.
		boolean disableSource = !enabledCallers.isEmpty();
		enabledCallers.remove(mediaSourceCaller);
		if (disableSource && enabledCallers.isEmpty()) onDisabled();
	}

	@Override
	public final void releaseSource(Callback2 mediaSourceCaller) {

		// Removes only the first matching entry.
		mediaSourceCallers.remove(mediaSourceCaller); // 移除该调用方
		// Last caller gone: the enabled set is cleared without onDisabled, and
		// releaseSourceInternal runs after the fields are reset.
		if (mediaSourceCallers.isEmpty()) {
			playbackLooper = null; // 已经不再监听了
			player = null;
			timeline = null;
			enabledCallers.clear();
			// 隐藏的释放方法
			releaseSourceInternal();
		} else {
			// 仍然还有监听
			disable(mediaSourceCaller);
		}
	}

	@Override
	public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
		// Both checks throw before anything is registered with the dispatcher.
		Assertions.checkNotNull(handler);
		Assertions.checkNotNull(eventListener);
		eventDispatcher.addEventListener(handler, eventListener);
	}

	@Override
	public final void removeEventListener(MediaSourceEventListener eventListener) {
		eventDispatcher.removeEventListener(eventListener);
	}

	@Override
	public final void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
		Assertions.checkNotNull(handler);
		Assertions.checkNotNull(eventListener);
		drmEventDispatcher.addEventListener(handler, eventListener);
	}

	@Override
	public final void removeDrmEventListener(DrmSessionEventListener eventListener) {
		drmEventDispatcher.removeEventListener(eventListener);
	}

	@Override
	public Timeline getInitialTimeline() {
		// Delegates to the interface default.
		return MediaSourceApi.super.getInitialTimeline();
	}

	/**
	 * Returns whether any {@link MediaSourceApi.Callback2} instances are currently enabled.
	 */
	public final boolean hasListeners() {
		return !enabledCallers.isEmpty();
	}

	public final MediaSourceEventListener.EventDispatcher createEventDispatcher(
			@Nullable MediaPeriodId mediaPeriodId) {
		// Uses window index 0 and time offset 0.
		return eventDispatcher.withParameters(0, mediaPeriodId, 0);
	}

	public final MediaSourceEventListener.EventDispatcher createEventDispatcher(
			int windowIndex,
			@Nullable MediaPeriodId mediaPeriodId,
			long mediaTimeOffsetMs) {
		return eventDispatcher.withParameters(windowIndex, mediaPeriodId, mediaTimeOffsetMs);
	}

	public final MediaSourceEventListener.EventDispatcher createEventDispatcherWithTime(
			MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
		// Unlike the overload above, a null period id is rejected here.
		Assertions.checkNotNull(mediaPeriodId);
		return eventDispatcher.withParameters(0, mediaPeriodId, mediaTimeOffsetMs);
	}

	public final DrmSessionEventListener.EventDispatcher createDrmEventDispatcherWithWindow(
			int windowIndex, @Nullable MediaPeriodId mediaPeriodId) {
		return drmEventDispatcher.withParameters(windowIndex, mediaPeriodId);
	}

	public final DrmSessionEventListener.EventDispatcher createDrmEventDispatcher(
			@Nullable MediaPeriodId mediaPeriodId) {
		return drmEventDispatcher.withParameters(0, mediaPeriodId);
	}

	public final PlayerId getTimeline() {
		// Throws IllegalStateException before any prepareSource call or after the final release.
		return Assertions.checkStateNotNull(timeline);
	}

	@Override
	public boolean isSingleWindow() {
		// Delegates to the interface default.
		return MediaSourceApi.super.isSingleWindow();
	}
}
