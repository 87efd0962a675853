/*
 * Turns a Play services Status into an ApiException. If the status carries a resolution, the
 * result is a ResolvableApiException; otherwise it is a plain ApiException.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

@KeepForSdk
public class StatusExceptions {

  @NonNull
  @KeepForSdk
  public static ApiException fromStatus(@NonNull Status status) {
    if (status.hasResolution()) {
      return new ResolvableApiException(status);
    } else {
      return new ApiException(status);
    }
  }
}
