package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaders one chain load built, kept until they expire (AdChainLoader).
 */
public class LoaderCache {
    public final long expireTime;
    public final long createdAt = System.currentTimeMillis();
    public final List<AbstractAdLoader2> loaders = new ArrayList<>();

    public LoaderCache(long expireTime) {
        this.expireTime = expireTime;
    }

    public void add(AbstractAdLoader2 loader) {
        if (expireTime > 0 && System.currentTimeMillis() - createdAt > expireTime) {
            loaders.clear();
        }
        loaders.add(loader);
    }
}
