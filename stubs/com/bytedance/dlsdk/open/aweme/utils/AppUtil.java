// Stand-in for the Douyin open SDK's AppUtil (vendor SDK, not served): whether an installed
// Douyin screen supports an API level, as its manifest meta-data "dlsdk_api_level" says.
package com.bytedance.dlsdk.open.aweme.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    public static boolean isAppSupportAPI(Context context, String packageName, String className, int level) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getInt("dlsdk_api_level") >= level;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
