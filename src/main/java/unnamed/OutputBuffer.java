/*
 * Decoder output buffer holding byte buffers with their sizes, plus count, offset and flags;
 * release hands it back to its owner.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;

import java.nio.ByteBuffer;

public class OutputBuffer extends DecoderOutputBuffer {
    public DecoderOutputBuffer.Owner<OutputBuffer> owner;
    public int count;
    public int offset;
    public int flags;
    @Nullable
    public ByteBuffer[] buffers;
    @Nullable
    public int[] sizes;

    @Override
    public void release() {
        // The owner must be set before release is called.
        owner.releaseOutputBuffer(this);
    }
}
