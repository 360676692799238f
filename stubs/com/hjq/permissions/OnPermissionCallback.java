// Stand-in for XXPermissions (not served by a registry): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or, when all is true, all of the requested permissions are granted. */
    void onGranted(List<String> permissions, boolean all);

    /** These were refused; never is true when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
