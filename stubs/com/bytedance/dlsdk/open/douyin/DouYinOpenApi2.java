// Stand-in for the Douyin open SDK's DouYinOpenApi2 (vendor SDK, not served): the API entry of the
// SDK's newer generation, used by its sign-in screen; it makes the same API object as
// DouYinOpenApiFactory.
package com.bytedance.dlsdk.open.douyin;

import android.app.Activity;

import com.bytedance.dlsdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApi2 {

    public static DouYinOpenApi create(Activity activity) {
        return DouYinOpenApiFactory.create(activity);
    }
}
