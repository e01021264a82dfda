/*
 * Stand-in for the one-key-login (Shanyan) SDK's logger (vendor, not served by the registry), as
 * its ActivityTracker calls it: a debug line of the given parts under the given tag.
 */
package com.chuanglan.shanyan_sdk;

import android.text.TextUtils;
import android.util.Log;

public class SdkLogger {

    public static void d(String tag, String... parts) {
        Log.d(tag, TextUtils.join(" ", parts));
    }
}
