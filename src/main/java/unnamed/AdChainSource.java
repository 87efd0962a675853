package unnamed;

import androidx.annotation.Nullable;

/**
 * A chain of ad pool sources, reached from a head node.
 */
public interface AdChainSource {

    interface ChainNode {
        AdPoolSource getValue();

        @Nullable
        ChainNode next();
    }

    void setListener(ChainNode listener);

    AdPoolSource getHead();

    int getCount();

    void attachChain(AdPoolSource head);

    void release();
}
