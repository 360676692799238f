/*
 * Wraps XXPermissions so screens pass one no-argument callback. Only onGranted is overridden, so
 * that callback runs after a full grant and never on a partial grant or a denial.
 */
package com.zenrilor.pin.pulzz.utils;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public final class PermissionUtils {

    public interface Callback {
        void onGranted();
    }

    /** Asks for the permissions that are not granted yet; the callback runs only when all are granted. */
    public static void request(FragmentActivity activity, Callback callback, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all) {
                    callback.onGranted();
                }
            }
        });
    }
}
