/*
 * Adapts an Android UriMatcher into an androidx Predicate over Uris.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatcherPredicate implements Predicate<Uri> {

    @NonNull
    public final UriMatcher uriMatcher;

    public UriMatcherPredicate(@NonNull final UriMatcher uriMatcher) {
        this.uriMatcher = uriMatcher;
    }

    @Override
    public boolean test(@NonNull final Uri uri) {
        // Builds a new compat predicate on each call. It returns true when the matcher yields any
        // code other than UriMatcher.NO_MATCH.
        return UriMatcherCompat.asPredicate(uriMatcher).test(uri);
    }
}
