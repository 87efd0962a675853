package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Produces a data result given its source and whether it is the first resource.
 */
public interface ResourceFetcher<R> {
    DataResult<R> fetch(DataSource dataSource, boolean isFirstResource);
}
