/*
 * Adapts a DataSource to an InputStream, opening the source with its DataSpec lazily on the first
 * read or on prepare. Every read path funnels into the three-argument read. That read refuses to
 * run after close, adds each non-end count to bytesRead and passes -1 through as end of data.
 * close shuts the source at most once.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {

  public final DataSource dataSource;
  public final DataSpec dataSpec;
  public final byte[] singleByteBuffer;

  public boolean opened = false;
  public boolean closed = false;

  /** Bytes read by this input stream so far. */
  public long bytesRead;

  public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    singleByteBuffer = new byte[1];
  }

  public void prepare() throws IOException {
    open();
  }

  @Override
  public int read() throws IOException {
    // Masks with 0xFF so that a stored byte of -1 is returned as 255, leaving -1 free to mean end
    // of stream.
    return read(singleByteBuffer) != -1 ? singleByteBuffer[0] & 0xFF : -1;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    Assertions.checkState(!closed);
    open();
    int bytesRead = dataSource.read(buffer, offset, length);
    if (bytesRead == -1) {
      return -1;
    }
    this.bytesRead += bytesRead;
    return bytesRead;
  }

  @Override
  public void close() throws IOException {
    if (!closed) {
      dataSource.close();
      closed = true;
    }
  }

  public final void open() throws IOException {
    if (!opened) {
      dataSource.open(dataSpec);
      opened = true;
    }
  }
}
