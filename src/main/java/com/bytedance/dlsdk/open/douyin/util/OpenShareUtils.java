/*
 * Grants read permission on a content URI to a fixed set of package names plus any packages that
 * TargetAppInfo.getTargetApps returns for the AUTO strategy. The two sources are merged into one
 * set before any grant is made.
 */
package com.bytedance.dlsdk.open.douyin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.dlsdk.open.aweme.CommonConstants;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;
import com.bytedance.dlsdk.open.tt.TargetAppInfo;

import java.util.HashSet;

/**
 * OpenShare Utils
 */
public class OpenShareUtils {

    private static final String TAG = "OpenShareUtils";

    /**
     * 给所有可能的抖音url位置进行 grantUriPermission
     */
    public static void grantUriPermissionToDouYin(final Context context, final Uri uri) {
        // A null context or URI makes the method return without doing anything.
        if (null == context || null == uri) {
            return;
        }
        try {
            // Duplicates collapse in the HashSet, so a package that is both listed here and
            // returned by getTargetApps is granted only once.
            final HashSet<String> packageNames = new HashSet<>();
            packageNames.add("com.ss.android.ugc.aweme");
            packageNames.add("com.ss.android.ugc.aweme.lite");
            packageNames.add("com.ss.android.ugc.live");
            packageNames.add("com.ss.android.ugc.aweme.hubble");
            packageNames.add("com.ss.android.yumme.video");
            for (TargetAppInfo appInfo : TargetAppInfo.getTargetApps(context, CommonConstants.InvokeStrategy.AUTO)) {
                packageNames.add(appInfo.getPackageName());
            }
            for (final String pkgName : packageNames) {
                // Each grant has its own try, so a failure for one package is logged and the loop
                // goes on to the rest.
                try {
                    context.grantUriPermission(pkgName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }
        } catch (Exception e) {
            // An exception outside the per-package grants, such as one from getTargetApps, is
            // logged and skips every grant; nothing reaches the caller.
            LogUtils.e(TAG, e);
        }
    }

}
