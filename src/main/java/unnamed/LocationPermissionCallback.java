/*
 * Single-method interface that receives a LocationPermission result, so a lambda can implement it.
 */
package unnamed;

import com.baseflow.geolocator.permission.LocationPermission;

@FunctionalInterface
public interface LocationPermissionCallback {

    /**
     * 授权回调结果
     *
     * @param permission 授权状态
     */
    void onPermission(LocationPermission permission);

}
