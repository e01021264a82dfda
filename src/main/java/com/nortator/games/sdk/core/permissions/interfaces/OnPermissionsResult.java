/*
 * Raw request outcome: granted names plus an all-granted flag, or denied names plus a
 * never-ask-again flag.
 */
package com.nortator.games.sdk.core.permissions.interfaces;

import java.util.List;

public interface OnPermissionsResult {

    void onPermissionResult(List<String> grantedPermissions, boolean isAllGranted);

    void onPermissionFail(List<String> deniedPermissions, boolean isNeverAskAgain);
}
