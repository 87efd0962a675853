/*
 * Computes each MPEG audio buffer's time from a running count of samples. The first buffer after
 * reset fixes the base offset, and each valid header adds its frame's samples only after the
 * timestamp is taken. An unreadable header switches to passing buffer times through until reset is
 * called.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

import java.nio.ByteBuffer;

public final class Mp3TimestampTracker {

  public long timeOffsetUs;
  public long sampleCount;

  public boolean headerInvalid = false;

  public void reset() {
    timeOffsetUs = 0;
    sampleCount = 0;
    headerInvalid = false;
  }

  public long getSampleTimestamp(Format format, DecoderInputBuffer buffer) {
    if (sampleCount == 0) {
      timeOffsetUs = buffer.timeUs;
    }
    if (headerInvalid) {
      return buffer.timeUs;
    }

    ByteBuffer mp3Header = Assertions.checkNotNull(buffer.data);
    int frameData = 0;
    // Packs the first four bytes big-endian into one int; absolute get leaves the buffer position
    // unchanged.
    for (int i = 0; i < 4; ++i) {
      frameData <<= 8;
      frameData |= mp3Header.get(i) & 0xFF;
    }
    int frameCount = MpegAudioTables.getSamplesPerFrame(frameData);
    if (frameCount == -1) {
      headerInvalid = true;
      sampleCount = 0;
      timeOffsetUs = buffer.timeUs;
      Log.w("C2Mp3TimestampTracker", "MPEG audio header is invalid.");
      return buffer.timeUs;
    }

    // The timestamp is taken before this frame is counted. At 44100 Hz, after one 1152-sample
    // frame, the result is (1152 - 529) * 1000000 / 44100 = 14126 µs past the offset.
    long timeUs = getTimeUs(format.sampleRate);
    sampleCount += frameCount;
    return timeUs;
  }

  public long getCurrentTimeUs(Format format) {
    return getTimeUs(format.sampleRate);
  }

  // Skips the first 529 samples, then converts the sample count to microseconds.
  public final long getTimeUs(long sampleRate) {
    return timeOffsetUs
        + Math.max(0, (sampleCount - 529) * 1000000L / sampleRate);
  }
}
