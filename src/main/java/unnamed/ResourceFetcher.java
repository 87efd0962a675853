/*
 * Gives the Glide Transition for a resource from its DataSource and first-resource flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

public interface ResourceFetcher<R> {
    Transition<R> fetch(DataSource dataSource, boolean isFirstResource);
}
