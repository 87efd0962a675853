/*
 * Declares a chain of ExoPlayer Allocation blocks with a head, a count, attach and release, whose
 * nodes return null for next at the end.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.Allocation;

public interface AdChainSource {

    interface ChainNode {
        Allocation getValue();

        @Nullable
        ChainNode next();
    }

    void setListener(ChainNode listener);

    Allocation getHead();

    int getCount();

    void attachChain(Allocation head);

    void release();
}
