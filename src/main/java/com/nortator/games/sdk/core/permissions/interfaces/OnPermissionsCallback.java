/*
 * Caller-facing outcome of a permission request, reduced to success or failure.
 */
package com.nortator.games.sdk.core.permissions.interfaces;

public interface OnPermissionsCallback {

    void onSuccess();

    void onFailed();
}
