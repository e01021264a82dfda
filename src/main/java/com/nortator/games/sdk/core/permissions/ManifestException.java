/*
 * Unchecked error for permissions missing from the manifest, or none registered at all.
 */
package com.nortator.games.sdk.core.permissions;

final class ManifestException extends RuntimeException {

    ManifestException() {
        super("清单文件中没有注册任何权限");
    }

    ManifestException(String permission) {
        super(permission + ": 申请的危险权限没有在清单文件中注册");
    }

}
