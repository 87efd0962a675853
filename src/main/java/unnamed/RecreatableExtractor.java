/*
 * Adapts an ExoPlayer extractor to the HLS chunk extractor interface. TS and fragmented MP4
 * extractors count as reusable across chunks; the WebVTT and packed-audio types instead get a
 * fresh instance of the same class from recreate, keeping the same format and timestamp adjuster.
 * read reports whether the wrapped extractor wants to keep reading, and a truncated segment
 * rewinds the extractor to the start.
 */
package unnamed;

import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.WebvttExtractor;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;

/**
 * Extractor wrapper that can be recreated with a fresh instance of the same extractor type.
 */
public final class RecreatableExtractor implements HlsMediaChunkExtractor {

  /**
   * Static, so every instance shares it, and read never reads the position written into it.
   */
  public static final PositionHolder positionHolder = new PositionHolder();

  /** Underlying extractor. */
  @VisibleForTesting
  public final Extractor extractor;

  /**
   * Needed only to rebuild a WebvttExtractor in recreate.
   */
  public final TimestampAdjuster timestampAdjuster;

  /**
   * Only its language is used, when rebuilding a WebvttExtractor.
   */
  public final Format output;

  public RecreatableExtractor(Extractor extractor, Format output, TimestampAdjuster timestampAdjuster) {
    this.extractor = extractor;
    this.output = output;
    this.timestampAdjuster = timestampAdjuster;
  }

  @Override
  public HlsMediaChunkExtractor recreate() {
    // Recreating a reusable extractor fails the state check with IllegalStateException.
    Assertions.checkState(!isReusable());
    Extractor newExtractor;
    if (extractor instanceof WebvttExtractor) {
      newExtractor = new WebvttExtractor(output.language, timestampAdjuster);
    } else if (extractor instanceof AdtsExtractor) {
      newExtractor = new AdtsExtractor();
    } else if (extractor instanceof Ac3Extractor) {
      newExtractor = new Ac3Extractor();
    } else if (extractor instanceof Ac4Extractor) {
      newExtractor = new Ac4Extractor();
    } else if (extractor instanceof Mp3Extractor) {
      newExtractor = new Mp3Extractor();
    } else {
      // Any other non-reusable extractor type cannot be rebuilt and throws.
      throw new IllegalStateException(
          "Unexpected extractor type for recreation: " + extractor.getClass().getSimpleName());
    }
    // The new wrapper keeps the same format and adjuster, so a rebuilt WebVTT extractor uses the
    // same language and timing.
    return new RecreatableExtractor(newExtractor, output, timestampAdjuster);
  }

  @Override
  public boolean isReusable() {
    // Only these two types may be kept across chunks; everything else has to go through recreate.
    return extractor instanceof TsExtractor || extractor instanceof FragmentedMp4Extractor;
  }

  @Override
  public void init(ExtractorOutput output) {
    extractor.init(output);
  }

  @Override
  public boolean read(ExtractorInput input) throws IOException {
    // 0 is Extractor.RESULT_CONTINUE, so true means keep reading; end of input or a seek request
    // gives false, and the seek position is ignored.
    return extractor.read(input, positionHolder) == 0;
  }

  /**
   * Covers the same types recreate rebuilds, except WebvttExtractor.
   */
  @Override
  public boolean isPackedAudioExtractor() {
    return extractor instanceof AdtsExtractor
            || extractor instanceof Ac3Extractor
            || extractor instanceof Ac4Extractor
            || extractor instanceof Mp3Extractor;
  }

  @Override
  public void onTruncatedSegmentParsed() {
    // Seeking to position 0 at time 0 resets the extractor's parsing state.
    extractor.seek(0, 0);
  }
}
