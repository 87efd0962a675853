/*
 * Supplies the extractors an ExoPlayer media source uses to parse container formats. One default
 * factory is held for the object's whole life, so both calls draw on the same settings.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

/**
 * Delegates both overloads to ExoPlayer's DefaultExtractorsFactory.
 */
public final class ExtractorsFactoryImpl implements ExtractorsFactory {
  private final DefaultExtractorsFactory defaults = new DefaultExtractorsFactory();

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return defaults.createExtractors(uri, responseHeaders);
  }

  @Override
  public final Extractor[] createExtractors() {
    return defaults.createExtractors();
  }
}
