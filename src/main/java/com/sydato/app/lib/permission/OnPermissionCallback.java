/*
 * Result listener. Implementers must handle onGranted, while onDenied does nothing by default.
 */
package com.sydato.app.lib.permission;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);
    default void onDenied(List<String> permissions, boolean never) {}

}
