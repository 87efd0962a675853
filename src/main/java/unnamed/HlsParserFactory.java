/*
 * Implements ExoPlayer's HlsPlaylistParserFactory by returning the stock HlsPlaylistParser,
 * unchanged, for both the initial playlist load and later refreshes.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;

/** Parser factory for HLS playlists. */
public final class HlsParserFactory implements HlsPlaylistParserFactory {

  @Override
  public com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
    return new HlsPlaylistParser();
  }

  /**
   * Passing the multivariant playlist and the previous media playlist lets the parser resolve a
   * refreshed media playlist against them.
   */
  @Override
  public com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(
      HlsMultivariantPlaylist masterPlaylist, @Nullable HlsMediaPlaylist previousMediaPlaylist) {
    return new HlsPlaylistParser(masterPlaylist, previousMediaPlaylist);
  }
}
