package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FullySkippingInputStream extends FilterInputStream {
    public FullySkippingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = 0;
        while (skipped < byteCount) {
            // Asks only for the bytes still outstanding, so the total never exceeds byteCount.
            long skip = this.in.skip(byteCount - skipped);
            if (skip != 0) {
                skipped += skip;
            } else if (read() < 0) {
                // end of stream reached
                break;
            } else {
                // the wrapped stream skipped nothing, so one byte was read instead
                skipped++;
            }
        }
        // Less than byteCount only when end of stream was reached; zero or negative byteCount
        // returns 0.
        return skipped;
    }
}
