/*
 * Defines overridable steps of a permission request. By default, requestPermissions starts the
 * request through PermissionFragment and passes in this interceptor and the callback. The grant
 * and deny defaults simply forward the outcome to the callback.
 */
package com.sydato.app.lib.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionInterceptor {

    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions) {
        // Hands over a new ArrayList copy, so later changes to the caller's list do not alter the
        // request.
        PermissionFragment.beginRequest(activity, new ArrayList<>(permissions), this, callback);
    }

    default void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean all) {
        // A null callback turns the default grant and deny steps into no-ops.
        if (callback == null) {
            return;
        }
        callback.onGranted(permissions, all);
    }

    default void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean never) {
        if (callback == null) {
            return;
        }
        callback.onDenied(permissions, never);
    }
}
