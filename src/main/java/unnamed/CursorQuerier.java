/*
 * Single-method callback that returns a Cursor for a given Uri.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface CursorQuerier {
    Cursor query(Uri uri);
}
