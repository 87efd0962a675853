/*
 * Turns FLAC packets carried in Ogg pages into a format and per-packet sample counts. sniffHeader
 * spots the stream by its first packet. readHeaders is then fed packets in order: it builds
 * FlacStreamMetadata and the format from the first packet, adds a seek table from a type-3 block,
 * passes over other packets and stops at the first packet starting with 0xFF. preparePayload then
 * sizes each such audio packet. The fields stream and seekMap carry state across these calls and
 * are cleared only by reset on a header page.
 */
package com.google.android.exoplayer2.extractor.ogg;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacMetadataReader;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

/** ExoPlayer's FLAC-in-Ogg stream reader; named apart from the library's own OggExtractor. */
public final class FlacOggReader extends StreamReader {
  /**
   * Each read advances the position, and the short-circuit skips both reads when fewer than 5
   * bytes remain.
   */
  public static boolean sniffHeader(ParsableByteArray input) {
    // Needs at least 5 bytes: one marker byte plus a 4-byte big-endian int ("FLAC").
    return input.bytesLeft() >= 5
        && input.readUnsignedByte() == 127
        && input.readUnsignedInt() == 1179402563L;
  }

  /**
   * Returns -1 for a packet not starting with 0xFF; otherwise the sample count read from its frame
   * header.
   */
  @Override
  protected long preparePayload(ParsableByteArray input) {
    if (!isContinuationPage(input.getData())) {
      return -1;
    }
    return readPageLength(input);
  }
  public static final class OggSeekMap implements OggSeeker {
    public FlacStreamMetadata stream;
    public FlacStreamMetadata.SeekTable seekIndex;
    public long targetTimeUs;
    public long seekPosition;

    public OggSeekMap(FlacStreamMetadata stream, FlacStreamMetadata.SeekTable seekIndex) {
      this.stream = stream;
      this.seekIndex = seekIndex;
      this.targetTimeUs = -1;
      this.seekPosition = -1;
    }

    @Override
    public void startSeek(long timeUs) {
      long[] granules = seekIndex.pointSampleNumbers;
      // Largest index whose entry is at most timeUs, clamped to 0: for {0, 4096, 8192} and 5000
      // this gives 1, so seekPosition becomes 4096.
      int tmpIndex = Util.binarySearchFloor(granules, timeUs, true, true);
      this.seekPosition = granules[tmpIndex];
    }

    public void setTargetTimeUs(long targetTimeUs) {
      this.targetTimeUs = targetTimeUs;
    }

    @Override
    public long read(ExtractorInput input) {
      if (seekPosition >= 0) {
        // Handed out once in the form -(position + 2), so 4096 gives -4098; clearing it makes the
        // next call return -1.
        long positionForCallback = -(seekPosition + 2);
        seekPosition = -1;
        return positionForCallback;
      }
      return -1;
    }

    @Override
    public SeekMap createSeekMap() {
      // Fails unless setTargetTimeUs has run, which readHeaders does when it hands this seeker
      // over.
      Assertions.checkState(targetTimeUs != -1);
      return new FlacSeekTableSeekMap(stream, targetTimeUs);
    }
  }

  public final int readPageLength(ParsableByteArray input) {
    byte[] header = input.getData();
    int headerType = header[2] & 0xFF;
    int headerType2 = headerType >> 4;
    // Block-size keys 6 and 7 keep the size after the frame's coded number, so the 4 fixed header
    // bytes and that number are passed over first.
    if (headerType2 == 6 || headerType2 == 7) {
      input.skipBytes(4);
      input.readUtf8EncodedLong();
    }
    int frameSize = FlacFrameReader.readFrameBlockSizeSamplesFromKey(input, headerType2);
    // Rewinds so the packet is read from its start again.
    input.setPosition(0);
    return frameSize;
  }
  @Nullable public FlacStreamMetadata stream;
  @Nullable public OggSeekMap seekMap;

  public static boolean isContinuationPage(byte[] header) {
    return header[0] == (byte) -1;
  }
  @Override
  protected void reset(boolean headerPage) {
    super.reset(headerPage);
    if (headerPage) {
      this.stream = null;
      this.seekMap = null;
    }
  }

  @Override
  @EnsuresNonNullIf(expression = "#3.format", result = false)
  protected boolean readHeaders(
      ParsableByteArray input, long timeUs, SetupData holder) {
    byte[] data = input.getData();
    if (stream == null) {
      stream = new FlacStreamMetadata(data, 17);
      byte[] metadata = Arrays.copyOfRange(data, 9, input.limit());
      holder.format = stream.getFormat(metadata, null);
      return true;
    }
    // The low 7 bits of a metadata block header give its type, and 3 is the seek table.
    if ((data[0] & 0x7F) == 3) {
      FlacStreamMetadata.SeekTable seekIndex = FlacMetadataReader.readSeekTableMetadataBlock(input);
      stream = stream.copyWithSeekTable(seekIndex);
      seekMap = new OggSeekMap(stream, seekIndex);
      return true;
    }
    if (!isContinuationPage(data)) {
      return true;
    }
    if (seekMap != null) {
      seekMap.setTargetTimeUs(timeUs);
      holder.oggSeeker = seekMap;
    }
    Assertions.checkNotNull(holder.format);
    return false;
  }

}
