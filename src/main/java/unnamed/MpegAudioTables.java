/*
 * Decodes 32-bit MPEG audio frame headers into version, layer, bitrate, sample rate, frame size,
 * samples per frame and channel count, using the static tables below. MpegHeader.parseHeader fills
 * its fields from one header, while getFrameSize and getSamplesPerFrame each compute a single
 * value without state. All three run the same checks and return false or -1 at the first invalid
 * field. The table getters return the shared arrays themselves, so writing into one changes every
 * later lookup.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class MpegAudioTables {

  /**
   * Fields hold values from the last header for which parseHeader returned true; a rejected header
   * leaves them unchanged, because every check comes before the first assignment.
   */
  public static final class MpegHeader {
    public @Nullable String mimeType;
    public int frameSize;
    public int sampleRate;
    public int channels;
    public int version;
    public int bitrate;
    public int samplesPerFrame;

    /**
     * Example: 0xFFFB9064 has version index 3, layer index 1, bitrate index 9, sample rate index
     * 0, padding 0 and channel mode 1. That gives Layer III at 128000 bit/s, 44100 Hz, 2 channels,
     * 1152 samples and a 417-byte frame.
     */
    public boolean parseHeader(int headerData) {
      if (!isValidHeader(headerData)) {
        return false;
      }
      // The raw version index is kept as is: 3 is version 1, 2 is version 2, 0 is version 2.5, and
      // 1 is rejected.
      int versionIndex = (headerData >>> 19) & 3;
      int version;
      if (versionIndex == 1) {
        // Invalid version.
        return false;
      }
      version = versionIndex;
      int layerIndex = (headerData >>> 17) & 3;
      if (layerIndex == 0) {
        // Invalid layer.
        return false;
      }
      // Indices 1 to 14 map to slot index - 1 of the 14-entry bitrate tables.
      int bitRateIndex = (headerData >>> 12) & 0xF;
      if (bitRateIndex == 0 || bitRateIndex == 0xF) {
        // Disallow "free" and invalid bitrates.
        return false;
      }
      int sampleRateIndex = (headerData >>> 10) & 3;
      if (sampleRateIndex == 3) {
        // Invalid sample rate
        return false;
      }
      this.version = version;
      int checkedLayer = layerIndex;
      // Layer index 3, 2, 1 means Layer I, II, III, so 3 - index selects MIME_TYPES slot 0, 1 or
      // 2.
      mimeType = getMimeTypes()[3 - checkedLayer];
      sampleRate = getSampleRates()[sampleRateIndex];
      if (version == 2) {
        // Version 2 uses half the base sampling rate.
        sampleRate = sampleRate / 2;
      } else if (version == 0) {
        // Version 2.5 uses a quarter of the base sampling rate.
        sampleRate = sampleRate / 4;
      }
      int padding = (headerData >>> 9) & 0x1;
      samplesPerFrame = samplesPerFrameFor(version, layerIndex);
      if (layerIndex == 3) {
        // layer 1
        bitrate =
            version == 3
                ? getBitrateV1L1Table()[bitRateIndex - 1]
                : getBitrateV2L1Table()[bitRateIndex - 1];
        frameSize = (12 * bitrate / sampleRate + padding) * 4;
      } else {
        // layer 2 or 3
        int bitrate;
        if (version == 3) {
          bitrate =
              (layerIndex == 2)
                  ? getBitrateV1L2Table()[bitRateIndex - 1]
                  : getBitrateV1L3Table()[bitRateIndex - 1];
        } else {
          // version 2 or 2.5
          bitrate = getBitrateV2L2L3Table()[bitRateIndex - 1];
        }
        this.bitrate = bitrate;
        // For version 1 Layer III at 128000 bit/s and 44100 Hz with padding 1, 144*128000/44100
        // truncates to 417, plus 1 gives 418. Version 2 and 2.5 Layer III use 72 instead of 144,
        // so 64000 bit/s at 22050 Hz gives 208.
        if (version == 3) {
          // version 1
          frameSize = 144 * bitrate / sampleRate + padding;
        } else {
          // layer 2 (version 2 or 2.5)
          // layer 3 (version 2 or 2.5)
          frameSize = ((layerIndex == 1 ? 72 : 144) * bitrate / sampleRate) + padding;
        }
      }
      // Channel mode 3 is single channel; modes 0 to 2 all count as 2 channels.
      channels = ((headerData >> 6) & 3) == 3 ? 1 : 2;
      return true;
    }
  }

  public static final String[] MIME_TYPES = new String[] {
    "audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"
  };

  /**
   * Version 1 rates, indexed by sample rate index; version 2 halves them and version 2.5 quarters
   * them, so 44100 becomes 22050 or 11025.
   */
  public static final int[] SAMPLE_RATES = new int[] {44100, 48000, 32000};

  /**
   * Bitrate tables hold bits per second, indexed by bitrate index minus 1.
   */
  public static final int[] BITRATE_V1_L1 =
      new int[] {
        32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000,
        416000, 448000
      };
  public static final int[] BITRATE_V2_L1 =
      new int[] {
        32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000,
        224000, 256000
      };
  public static final int[] BITRATE_V1_L2 =
      new int[] {
        32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000,
        320000, 384000
      };
  public static final int[] BITRATE_V1_L3 =
      new int[] {
        32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000,
        256000, 320000
      };
  public static final int[] BITRATE_V2_L2_L3 =
      new int[] {
        8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000,
        144000, 160000
      };

  /**
   * Only version and layer feed the result, yet a header with a reserved bitrate or sample rate
   * index still returns -1.
   */
  public static int getSamplesPerFrame(int header) {
    if (!isValidHeader(header)) {
      return -1;
    }

    int versionIndex = (header >>> 19) & 3;
    if (versionIndex == 1) {
      return -1;
    }
    int version = versionIndex;
    int layerIndex = (header >>> 17) & 3;
    if (layerIndex == 0) {
      return -1;
    }
    int layer = layerIndex;
    int bitrateIndex = (header >>> 12) & 0xF;
    if (bitrateIndex == 0 || bitrateIndex == 0xF) {
      // Disallow "free" bitrate.
      return -1;
    }
    int sampleRateIndex = (header >>> 10) & 3;
    if (sampleRateIndex == 3) {
      return -1;
    }

    return samplesPerFrameFor(version, layer);
  }

  public static int getFrameSize(int header) {
    if (!isValidHeader(header)) {
      return -1;
    }

    int versionIndex = (header >>> 19) & 3;
    if (versionIndex == 1) {
      return -1;
    }
    int version = versionIndex;

    int layerIndex = (header >>> 17) & 3;
    if (layerIndex == 0) {
      return -1;
    }
    int layer = layerIndex;

    int bitrateIndex = (header >>> 12) & 0xF;
    if (bitrateIndex == 0 || bitrateIndex == 0xF) {
      // Disallow "free" bitrate.
      return -1;
    }

    int sampleRateIndex = (header >>> 10) & 3;
    if (sampleRateIndex == 3) {
      return -1;
    }

    int sampleRate = getSampleRates()[sampleRateIndex];
    if (version == 2) {
      // Version 2 uses half the base sampling rate.
      sampleRate = sampleRate / 2;
    } else if (version == 0) {
      // Version 2.5 uses a quarter of the base sampling rate.
      sampleRate = sampleRate / 4;
    }

    int padding = (header >>> 9) & 0x1;

    if (layer == 3) {
      // Layer I.
      int bitrate =
          version == 3
              ? getBitrateV1L1Table()[bitrateIndex - 1]
              : getBitrateV2L1Table()[bitrateIndex - 1];
      return (12 * bitrate / sampleRate + padding) * 4;
    } else {
      // Layer II or III.
      int bitrate;
      if (version == 3) {
        // Version 1.
        bitrate =
            (layer == 2)
                ? getBitrateV1L2Table()[bitrateIndex - 1]
                : getBitrateV1L3Table()[bitrateIndex - 1];
      } else {
        // Version 2 or 2.5.
        bitrate = getBitrateV2L2L3Table()[bitrateIndex - 1];
      }
      if (version == 3) {
        // Version 1.
        return 144 * bitrate / sampleRate + padding;
      } else {
        // Version 2 or 2.5.
        return (layer == 1 ? 72 : 144) * bitrate / sampleRate + padding;
      }
    }
  }

  public static boolean isHeaderValid(int header) {
    return isValidHeader(header);
  }

  /**
   * Checks the 11 sync bits 21 to 31; for example, 0xFFFB9064 & 0xFFE00000 equals 0xFFE00000, so
   * that header passes.
   */
  public static boolean isValidHeader(int headerData) {
    return (headerData & 0xFFE00000) == 0xFFE00000;
  }

  public static int samplesPerFrame(int versionIndex, int layer) {
    return samplesPerFrameFor(versionIndex, layer);
  }

  /**
   * Takes raw indices: layer index 3 (Layer I) gives 384 and 2 gives 1152, while 1 gives 1152 at
   * version index 3 and 576 otherwise; layer index 0 throws.
   */
  public static int samplesPerFrameFor(int versionIndex, int layer) {
    switch (layer) {
      case 3:
        return 384;
      case 2:
        return 1152;
      case 1:
        return (versionIndex == 3) ? 1152 : 576;
      default:
        // Callers are expected to filter out invalid layers.
        throw new IllegalArgumentException();
    }
  }

  public static String[] getMimeTypes() {
    return MIME_TYPES;
  }

  public static int[] getSampleRates() {
    return SAMPLE_RATES;
  }

  public static int[] getBitrateV2L2L3Table() {
    return BITRATE_V2_L2_L3;
  }

  public static int[] getBitrateV2L1Table() {
    return BITRATE_V2_L1;
  }

  public static int[] getBitrateV1L3Table() {
    return BITRATE_V1_L3;
  }

  public static int[] getBitrateV1L2Table() {
    return BITRATE_V1_L2;
  }

  public static int[] getBitrateV1L1Table() {
    return BITRATE_V1_L1;
  }
}
