/*
 * Names a custom permission string for app-upgrade broadcasts, nested in a permission class shaped
 * like Android's Manifest.
 */
package com.galvito.pilaipiwang;

public final class Manifest {
    public static final class permission {
        /**
         * 应用升级权限
         */
        public static final String UPGRADE_BROADCAST_PERMISSION="com.pipi.permission.UPGRADE_BROADCAST_PERMISSION";        
    }
}
