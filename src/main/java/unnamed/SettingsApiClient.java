/*
 * Client that submits location settings checks through an inherited API base class, registered
 * with ApiConstants.settingsApi.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsRequest;

public final class SettingsApiClient extends com.google.android.gms.common.api.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039 implements SettingsClientApi {

    public SettingsApiClient(@NonNull Context context) {
        super(context, ApiConstants.settingsApi, com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u6039u6039u6c3cu6c3cu6039u6c3cu6039.囧氼嘦怹怹怹嘦, com.google.android.gms.common.api.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039.u56e7u6039u6039u5626u6039u6c3c.嘦氼嘦囧氼囧氼);
    }

    @Override
    public final Task2<LocationSettingsResponse> checkSettings(LocationSettingsRequest request) {
        // Wraps the request in a SettingsRequestTask, tags the call with method key 2426, and
        // passes the built FeatureApiCall to an inherited method that returns the task.
        return 氼怹怹怹氼(FeatureApiCall.newBuilder().run(new SettingsRequestTask(request)).setMethodKey(2426).build());
    }
}
