// Stand-in for the Douyin open SDK's OpenEventHelper (vendor SDK, not served): the SDK's events
// about calling the Douyin app, sent as OpenEvents.
package com.bytedance.dlsdk.open.aweme.helper;

import com.bytedance.dlsdk.open.aweme.authorize.model.Authorization;
import com.bytedance.dlsdk.open.aweme.commonbase.OpenEvent;

public class OpenEventHelper {

    public static void mobSdkCallHostPacakge(String packageName, String ability) {
        new OpenEvent.Builder("dysdk_call_host_package").kv("package_name", packageName).kv("ability", ability).build().flush();
    }

    public static void mobSdkCallHostFail(String packageName, String ability) {
        new OpenEvent.Builder("dysdk_call_host_fail").kv("package_name", packageName).kv("ability", ability).build().flush();
    }

    public static void mobApiAuth(Authorization.Request request, String host, boolean withFragment) {
        new OpenEvent.Builder("dysdk_api_auth").kv("client_key", request.clientKey).kv("host", host)
                .kv("with_fragment", withFragment).build().flush();
    }

    /** The name of the Douyin-family app of a package. */
    public static String getHostByPackage(String packageName) {
        if ("com.ss.android.ugc.aweme".equals(packageName)) return "douyin";
        if ("com.ss.android.ugc.aweme.lite".equals(packageName)) return "douyin_lite";
        if ("com.ss.android.ugc.live".equals(packageName)) return "huoshan";
        return packageName;
    }
}
