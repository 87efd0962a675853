package unnamed;

public final class ConstantBitrateSeekMap implements SeekIndex {

    public final StreamFormat format;
    public final int bitrate;
    public final long dataStartPosition;
    public final long frameCount;
    public final long durationUs;

    public ConstantBitrateSeekMap(
            StreamFormat format, int bitrate, long dataStartPosition, long dataEndPosition) {
        this.format = format;
        this.bitrate = bitrate;
        this.dataStartPosition = dataStartPosition;
        // Bytes left over after the last whole frame are dropped. For example, 10,250 bytes with a
        // frameSize of 100 gives 102 frames.
        frameCount = (dataEndPosition - dataStartPosition) / format.frameSize;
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
    public SeekResult getSeekPoints(long timeUs) {
        // Clamped so a time past the end maps to the last frame and a negative time maps to frame
        // 0.
        long frameIndex =
                SdkVersion.clamp(
                        (timeUs * format.sampleRate) / (1000000L * bitrate),
                        /* min= */ 0,
                        /* max= */ (frameCount - 1));
        long seekPosition = dataStartPosition + (frameIndex * format.frameSize);
        long seekTimeUs = positionForTime(frameIndex);
        SeekPosition seekPoint = new SeekPosition(seekTimeUs, seekPosition);
        // Otherwise the requested time lies between this frame and the next, so both are returned
        // as bracketing seek points.
        if (seekTimeUs >= timeUs || frameIndex == frameCount - 1) {
            // At or after the requested time, or the last frame: a single seek point.
            return new SeekResult(seekPoint);
        } else {
            long secondSeekPosition =
                    dataStartPosition + (frameIndex + 1) * format.frameSize;
            long secondSeekTimeUs = positionForTime(frameIndex + 1);
            SeekPosition secondSeekPoint = new SeekPosition(secondSeekTimeUs, secondSeekPosition);
            return new SeekResult(seekPoint, secondSeekPoint);
        }
    }

    /** Returns the time of the frame at the given {@code framePosition}. */
    public final long positionForTime(long framePosition) {
        return SdkVersion.scaleLargeValue(framePosition * bitrate, 1000000L,
                format.sampleRate);
    }
}
