/*
 * Reads an AVC decoder configuration record into three things: the NAL unit length size, the
 * parameter-set NAL units, and the picture size, pixel ratio and codec string taken from the first
 * sequence parameter set. parse walks the buffer once and calls parseChildNalUnit for each
 * parameter set.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.CodecSpecificDataUtil;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

/** AVC configuration data. */
public final class AvcConfig {

  /** Reads a NAL unit prefixed by its 16-bit length. */
  public static byte[] parseChildNalUnit(ParsableByteArray data) {
    int length = data.readUnsignedShort();
    int offset = data.getPosition();
    // Skipping the payload leaves the buffer at the next length prefix, so successive calls walk a
    // packed list of units.
    data.skipBytes(length);
    return CodecSpecificDataUtil.buildNalUnit(data.getData(), offset, length);
  }

  /** Parses AVC configuration data. */
  public static AvcConfig parse(ParsableByteArray data) throws ParserException {
    try {
      // Skip the 4-byte header.
      data.skipBytes(4);
      // The low two bits store the size minus one, so a byte of 0xFF gives 3 + 1 = 4 bytes.
      int nalUnitLengthFieldLength = (data.readUnsignedByte() & 0x03) + 1;
      // Two bits allow sizes 1 to 4; rejecting 3 leaves 1, 2 and 4.
      if (nalUnitLengthFieldLength == 3) {
        throw new IllegalStateException();
      }
      List<byte[]> initializationData = new ArrayList<>();
      // Only the low five bits count sequence parameter sets, so 0xE1 means one. The picture
      // parameter set count below uses the whole byte.
      int numSequenceParameterSets = data.readUnsignedByte() & 0x1F;
      for (int i = 0; i < numSequenceParameterSets; i++) {
        initializationData.add(parseChildNalUnit(data));
      }
      int numPictureParameterSets = data.readUnsignedByte();
      for (int i = 0; i < numPictureParameterSets; i++) {
        initializationData.add(parseChildNalUnit(data));
      }
      int width = -1;
      int height = -1;
      float pixelWidthHeightRatio = 1;
      String codecs = null;
      // With no sequence parameter set, width and height stay -1, the ratio stays 1 and codecs
      // stays null.
      if (numSequenceParameterSets > 0) {
        // Sequence parameter sets were added first, so index 0 holds the first one.
        byte[] sps = initializationData.get(0);
        NalUnitUtil.SpsData spsData =
            NalUnitUtil.parseSpsNalUnit(sps, nalUnitLengthFieldLength, sps.length);
        width = spsData.width;
        height = spsData.height;
        pixelWidthHeightRatio = spsData.pixelWidthHeightRatio;
        codecs =
            CodecSpecificDataUtil.buildAvcCodecString(
                spsData.profileIdc, spsData.constraintsFlagsAndReservedZero2Bits, spsData.levelIdc);
      }
      return new AvcConfig(initializationData, nalUnitLengthFieldLength, width, height,
          pixelWidthHeightRatio, codecs);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw ParserException.createForMalformedContainer("Error parsing AVC config", e);
    }
  }

  /** Initialization data to be included in the output format. */
  public final List<byte[]> initializationData;

  /**
   * The length in bytes of the NALUnitLength field in each sample.
   */
  public final int nalUnitLengthFieldLength;
  /**
   * The picture width in pixels.
   */
  public final int width;
  /**
   * The picture height in pixels.
   */
  public final int height;
  /**
   * The picture pixel width height ratio.
   */
  public final float pixelWidthHeightRatio;
  /**
   * The codecs string.
   */
  @Nullable public final String codecs;

  public AvcConfig(List<byte[]> initializationData, int nalUnitLengthFieldLength, int width,
      int height, float pixelWidthHeightRatio, @Nullable String codecs) {
    this.initializationData = initializationData;
    this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
    this.width = width;
    this.height = height;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    this.codecs = codecs;
  }

}
