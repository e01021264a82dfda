// Stand-in for the Douyin open SDK's OpenEventHelper (vendor SDK, not served): the SDK's events
// about calling the Douyin app, sent as OpenEvents.
package com.bytedance.dlsdk.open.aweme.helper;

import com.bytedance.dlsdk.open.aweme.commonbase.OpenEvent;

public class OpenEventHelper {

    public static void mobSdkCallHostPacakge(String packageName, String ability) {
        new OpenEvent.Builder("dysdk_call_host_package").kv("package_name", packageName).kv("ability", ability).build().flush();
    }
}
