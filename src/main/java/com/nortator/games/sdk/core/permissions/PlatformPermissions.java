/*
 * Turns the permission builder's two-branch result into a single success-or-failure callback. The
 * permission names and the explanatory text go to DLPermissions. Each outcome is recorded through
 * PlatformDataReport and logged before the caller's callback runs.
 */
package com.nortator.games.sdk.core.permissions;

import android.app.Activity;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsResult;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.List;

public class PlatformPermissions {

    /**
     * The desc text is shown as the request's tip message, and any number of permission names may
     * be passed as varargs.
     */
    public static void requestPermissions(Activity activity, String desc, final OnPermissionsCallback callback, String... permissions) {
        DLPermissions.with(activity)
                .permission(permissions)
                .setTipMessage(desc)
                .request(new OnPermissionsResult() {
                    @Override
                    public void onPermissionResult(List<String> grantedPermissions, boolean isAllGranted) {
                        // A partial grant counts as failure: only isAllGranted leads to onSuccess.
                        // For example, two of three granted still ends in onFailed.
                        if (isAllGranted) {
                            PlatformDataReport.sharedInstance().i("权限全部授权成功");
                            PlatformLog.e("权限授权成功！！");
                            callback.onSuccess();
                        } else {

                            PlatformDataReport.sharedInstance().i("权限一个或者未全部授权成功");
                            PlatformLog.e("权限一个或者未全部授权成功！！");
                            callback.onFailed();
                        }
                    }

                    // The never-ask-again flag is only reported and logged; the caller receives
                    // the same onFailed as for a partial grant.
                    @Override
                    public void onPermissionFail(List<String> deniedPermissions, boolean isNeverAskAgain) {
                        PlatformDataReport.sharedInstance().i("权限授权失败,是否被永久拒绝了: " + isNeverAskAgain);
                        PlatformLog.e("权限授权失败,是否被永久拒绝了: " + isNeverAskAgain);
                        callback.onFailed();
                    }
                });
    }

}
