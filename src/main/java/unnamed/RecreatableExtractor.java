package unnamed;

import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.u6039u6c3cu5626u6c3cu56e7u6039u5626u5626u5626;

import java.io.IOException;

/**
 * Extractor wrapper that can be recreated with a fresh instance of the same extractor type.
 */
public final class RecreatableExtractor implements ChunkExtractor {

  /**
   * Static, so every instance shares it, and readInput never reads the position written into it.
   */
  public static final ReadPosition positionHolder = new ReadPosition();

  /** Underlying extractor. */
  @VisibleForTesting
  public final Extractor extractor;

  public final TimestampShifter timestampAdjuster;

  public final u6039u6c3cu5626u6c3cu56e7u6039u5626u5626u5626 output;

  public RecreatableExtractor(Extractor extractor, u6039u6c3cu5626u6c3cu56e7u6039u5626u5626u5626 output, TimestampShifter timestampAdjuster) {
    this.extractor = extractor;
    this.output = output;
    this.timestampAdjuster = timestampAdjuster;
  }

  @Override
  public ChunkExtractor recreate() {
    // Recreation is refused for TS and fragmented MP4 extractors.
    StateChecks.checkState(!isTsOrFragmented());
    Extractor newExtractor;
    // Each supported type is rebuilt as a fresh instance. The timestamp-adjusting one reuses the
    // output's field and the same adjuster, and any other type throws.
    if (extractor instanceof TimestampAdjustingExtractor) {
      newExtractor = new TimestampAdjustingExtractor(output.氼怹怹怹氼, timestampAdjuster);
    } else if (extractor instanceof AdtsExtractor) {
      newExtractor = new AdtsExtractor();
    } else if (extractor instanceof com.google.android.exoplayer2.extractor.ts.u56e7u6039u6039u5626u6039u6c3c) {
      newExtractor = new com.google.android.exoplayer2.extractor.ts.u56e7u6039u6039u5626u6039u6c3c();
    } else if (extractor instanceof com.google.android.exoplayer2.extractor.ts.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c) {
      newExtractor = new com.google.android.exoplayer2.extractor.ts.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c();
    } else if (extractor instanceof Mp3Extractor) {
      newExtractor = new Mp3Extractor();
    } else {
      throw new IllegalStateException(
          "Unexpected extractor type for recreation: " + extractor.getClass().getSimpleName());
    }
    // The new wrapper shares output and timestampAdjuster with this one.
    return new RecreatableExtractor(newExtractor, output, timestampAdjuster);
  }

  @Override
  public boolean isTsOrFragmented() {
    return extractor instanceof TsExtractor || extractor instanceof FragmentedMp4Extractor;
  }

  @Override
  public void initialize(ExtractorSink output) {
    extractor.嘦氼嘦囧氼囧氼(output);
  }

  @Override
  public boolean readInput(SeekInput input) throws IOException {
    // True only when the underlying read call returns 0.
    return extractor.怹怹氼氼怹氼怹(input, positionHolder) == 0;
  }

  /**
   * Covers the same types recreate rebuilds, except TimestampAdjustingExtractor.
   */
  @Override
  public boolean isAudioExtractor() {
    return extractor instanceof AdtsExtractor
            || extractor instanceof com.google.android.exoplayer2.extractor.ts.u56e7u6039u6039u5626u6039u6c3c
            || extractor instanceof com.google.android.exoplayer2.extractor.ts.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c
            || extractor instanceof Mp3Extractor;
  }

  @Override
  public void seekToStart() {
    extractor.囧怹怹嘦怹氼(0, 0);
  }
}
