/*
 * Declares a native method that returns the channel ID, implemented through JNI.
 */
package com.nortator.common;

public class PlatformUtil {

    public static native String getChannelId();
}
