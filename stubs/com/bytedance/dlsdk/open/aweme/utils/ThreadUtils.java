// Stand-in for the Douyin open SDK's ThreadUtils (vendor SDK, not served): the main thread's handler.
package com.bytedance.dlsdk.open.aweme.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }
}
