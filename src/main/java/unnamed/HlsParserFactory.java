package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

/** Parser factory for HLS playlists. */
public final class HlsParserFactory implements ParserFactory {

  @Override
  public com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<HlsPlaylist> createParser() {
    // Parser without master context, for the first playlist loaded.
    return new HlsPlaylistParser();
  }

  @Override
  public com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<HlsPlaylist> createParser(
      com.google.android.exoplayer2.source.hls.playlist.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c masterPlaylist, @Nullable HlsMediaPlaylist previousMediaPlaylist) {
    // Media playlists are parsed against their master playlist and the previous snapshot of the
    // same media playlist, which may be null on the first load.
    return new HlsPlaylistParser(masterPlaylist, previousMediaPlaylist);
  }
}
