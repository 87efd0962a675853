/*
 * Declares an ExoPlayer media period. prepare starts preparation, which ends through the nested
 * callback's onPrepared; after that, getTrackGroups and selectTracks bind the chosen tracks to
 * sample streams. Seeking, buffer discarding and discontinuity reads take positions in
 * microseconds, and the loading methods of SequenceableLoader are redeclared here.
 */
package unnamed;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public interface MediaPeriod extends SequenceableLoader {
    void prepare(MediaPeriod$MediaPeriodCallback mediaPeriodCallback, long positionUs);

    void maybeThrowPrepareError();

    TrackGroupArray getTrackGroups();

    long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    long readDiscontinuity();

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

    long seekToUs(long positionUs);

    /**
     * Adds onPrepared to the continue-loading callback inherited from SequenceableLoader.Callback,
     * typed to this period.
     */
    interface MediaPeriod$MediaPeriodCallback extends SequenceableLoader.Callback<MediaPeriod> {
        void onPrepared(MediaPeriod mediaPeriod);
    }

    @Override
    boolean continueLoading(long positionUs);

    @Override
    boolean isLoading();

    @Override
    long getBufferedPositionUs();

    @Override
    long getNextLoadPositionUs();

    @Override
    void reevaluateBuffer(long positionUs);
}
