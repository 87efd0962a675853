/*
 * Marker interface for Binder interfaces; it adds nothing to IInterface.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
}
