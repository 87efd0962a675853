package unnamed;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

public final class OggExtractor extends BaseExtractor {
  public static boolean sniffHeader(ExtractorInput input) {
    // Needs at least 5 bytes: one marker byte plus a 4-byte little-endian int.
    return input.getAvailable() >= 5
        && input.readUnsignedByte() == 127
        && input.readUnsignedIntLe() == 1179402563L;
  }

  @Override
  public long getPagePosition(ExtractorInput input) {
    if (!isContinuationPage(input.getBuffer())) {
      return -1;
    }
    return readPageLength(input);
  }
  public static final class OggSeekMap implements SeekMap {
    public OggStream stream;
    public OggStream.SeekIndex seekIndex;
    public long targetTimeUs;
    public long seekPosition;

    public OggSeekMap(OggStream stream, OggStream.SeekIndex seekIndex) {
      this.stream = stream;
      this.seekIndex = seekIndex;
      this.targetTimeUs = -1;
      this.seekPosition = -1;
    }

    @Override
    public void seekToTimeUs(long timeUs) {
      long[] granules = seekIndex.points;
      // points must be non-empty, or the index lookup fails.
      int tmpIndex = ArraySearch.binarySearch(granules, timeUs, true, true);
      this.seekPosition = granules[tmpIndex];
    }

    public void setTargetTimeUs(long targetTimeUs) {
      this.targetTimeUs = targetTimeUs;
    }

    @Override
    public long getPosition(SeekInput input) {
      if (seekPosition >= 0) {
        // Encodes position p as -(p+2), so p=0 becomes -2 and never collides with -1 ("none").
        // Reading clears it, so each seek position is returned once.
        long positionForCallback = -(seekPosition + 2);
        seekPosition = -1;
        return positionForCallback;
      }
      return -1;
    }

    @Override
    public SeekPoints getSeekPoints() {
      // Valid only after setTargetTimeUs has been called.
      Assertions.checkState(targetTimeUs != -1);
      return new SingleSeekPoints(stream, targetTimeUs);
    }
  }

  public final int readPageLength(ExtractorInput input) {
    byte[] header = input.getBuffer();
    int headerType = header[2] & 0xFF;
    // Uses the upper nibble of byte 2; types 6 and 7 skip 4 bytes before the frame size is read.
    int headerType2 = headerType >> 4;
    if (headerType2 == 6 || headerType2 == 7) {
      input.skipFully(4);
      input.resetPeekPosition();
    }
    int frameSize = FrameHeaderReader.getFrameSize(input, headerType2);
    // Resets the peek position so the caller reads from the page start again.
    input.setPeekPosition(0);
    return frameSize;
  }
  @Nullable public OggStream stream;
  @Nullable public OggSeekMap seekMap;

  public static boolean isContinuationPage(byte[] header) {
    return header[0] == (byte) -1;
  }
  @Override
  public void resetState(boolean headerPage) {
    super.resetState(headerPage);
    // Only a header page discards the stream and seek map.
    if (headerPage) {
      this.stream = null;
      this.seekMap = null;
    }
  }

  @Override
  @EnsuresNonNullIf(expression = "#3.format", result = false)
  public boolean readPage(
      ExtractorInput input, long timeUs, PositionHolder holder) {
    // Returns true to keep reading, and false once a continuation page is reached.
    byte[] data = input.getBuffer();
    if (stream == null) {
      // The first page builds the stream, and its metadata starts at byte 9.
      stream = new OggStream(data, 17);
      byte[] metadata = Arrays.copyOfRange(data, 9, input.getLength());
      holder.position = stream.parseFirstPage(metadata, null);
      return true;
    }
    // Low 7 bits equal to 3 mark a seek-index block, which replaces the stream.
    if ((data[0] & 0x7F) == 3) {
      OggStream.SeekIndex seekIndex = PageReader.readSeekIndex(input);
      stream = stream.withSeekIndex(seekIndex);
      seekMap = new OggSeekMap(stream, seekIndex);
      return true;
    }
    if (!isContinuationPage(data)) {
      return true;
    }
    // A seek map is handed over only if a seek index was seen earlier.
    if (seekMap != null) {
      seekMap.setTargetTimeUs(timeUs);
      holder.seekMap = seekMap;
    }
    Assertions.checkPosition(holder.position);
    return false;
  }

}
