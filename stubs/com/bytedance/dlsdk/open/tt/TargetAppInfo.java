// Stand-in for the Douyin open SDK's TargetAppInfo (vendor SDK, not served): the installed apps of
// the Douyin family that a request may go to.
package com.bytedance.dlsdk.open.tt;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.dlsdk.open.aweme.CommonConstants;

import java.util.ArrayList;
import java.util.List;

public class TargetAppInfo {

    private static final String[] PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite", "com.ss.android.ugc.live"};

    private final String packageName;

    private TargetAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public static List<TargetAppInfo> getTargetApps(Context context, CommonConstants.InvokeStrategy strategy) {
        List<TargetAppInfo> apps = new ArrayList<>();
        for (String packageName : PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                apps.add(new TargetAppInfo(packageName));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }
}
