/*
 * Holds a singleton instance and a static string-to-integer map that starts null, since nothing
 * here assigns it.
 */
package com.ss.android.dypay.utils;

import java.util.Map;

public final class Codes {
    public static final Codes instance;
    public static Map<String, Integer> codeMap;

    static {
        instance = new Codes();
    }
}
