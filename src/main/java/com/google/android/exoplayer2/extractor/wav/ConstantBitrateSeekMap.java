package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

public final class ConstantBitrateSeekMap implements SeekMap {

    public final WavFormat format;
    public final int bitrate;
    public final long dataStartPosition;
    public final long frameCount;
    public final long durationUs;

    public ConstantBitrateSeekMap(
            WavFormat format, int bitrate, long dataStartPosition, long dataEndPosition) {
        this.format = format;
        this.bitrate = bitrate;
        this.dataStartPosition = dataStartPosition;
        // Bytes left over after the last whole frame are dropped. For example, 10,250 bytes with a
        // blockSize of 100 gives 102 frames.
        frameCount = (dataEndPosition - dataStartPosition) / format.blockSize;
        durationUs = positionForTime(frameCount);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        // Clamped so a time past the end maps to the last frame and a negative time maps to frame
        // 0.
        long frameIndex =
                Util.constrainValue(
                        (timeUs * format.frameRateHz) / (1000000L * bitrate),
                        /* min= */ 0,
                        /* max= */ (frameCount - 1));
        long seekPosition = dataStartPosition + (frameIndex * format.blockSize);
        long seekTimeUs = positionForTime(frameIndex);
        SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
        // Otherwise the requested time lies between this frame and the next, so both are returned
        // as bracketing seek points.
        if (seekTimeUs >= timeUs || frameIndex == frameCount - 1) {
            // At or after the requested time, or the last frame: a single seek point.
            return new SeekPoints(seekPoint);
        } else {
            long secondSeekPosition =
                    dataStartPosition + (frameIndex + 1) * format.blockSize;
            long secondSeekTimeUs = positionForTime(frameIndex + 1);
            SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
            return new SeekPoints(seekPoint, secondSeekPoint);
        }
    }

    /** Returns the time of the frame at the given {@code framePosition}. */
    public final long positionForTime(long framePosition) {
        return Util.scaleLargeTimestamp(framePosition * bitrate, 1000000L,
                format.frameRateHz);
    }
}
