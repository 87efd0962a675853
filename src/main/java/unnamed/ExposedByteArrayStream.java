/*
 * Hands callers the stream's internal byte array directly, avoiding the copy that toByteArray
 * makes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * 暴露了底层字节数组的{@link ByteArrayOutputStream}
 */
public final class ExposedByteArrayStream extends ByteArrayOutputStream {

  public ExposedByteArrayStream(int size) {
    super(size);
  }

  @NotNull
  public final byte[] getBuffer() {
    // Only the first size() bytes hold written data; the remaining slots are spare capacity.
    byte[] bArr = this.buf;
    Intrinsics.checkNotNullExpressionValue(bArr, "buf");
    return bArr;
  }
}
