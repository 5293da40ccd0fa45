/*
 * Unchecked exception with two fixed messages: no permissions registered at all, or one named
 * permission missing from the manifest.
 */
package com.sydato.app.lib.permission;

final class ManifestRegisterException extends RuntimeException{
    ManifestRegisterException() {
        super("No permissions are registered in the manifest file");
    }

    ManifestRegisterException(String permission) {
        super(permission + ": Permissions are not registered in the manifest file");
    }
}
