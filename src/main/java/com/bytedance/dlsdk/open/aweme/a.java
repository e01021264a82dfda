/*
 * Holds compile-time constants: one false boolean and five strings, the first of which equals this
 * package's name.
 */
package com.bytedance.dlsdk.open.aweme;

public final class a {
    public static final boolean a = false;

    public static final String b = "com.bytedance.dlsdk.open.aweme";

    public static final String c = "release";

    public static final String d = "chinaexternal";

    public static final String e = "opensdk-common";

    public static final String f = "0.2.0.9";
}
