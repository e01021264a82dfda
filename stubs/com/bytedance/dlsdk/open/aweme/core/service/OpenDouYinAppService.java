// Stand-in for the Douyin open SDK's OpenDouYinAppService (vendor SDK, not served): starts Douyin
// for a sign-in.
package com.bytedance.dlsdk.open.aweme.core.service;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.dlsdk.open.aweme.core.IOpenService;

public interface OpenDouYinAppService extends IOpenService {
    void authWithStartApp(Activity activity, Intent intent);
}
