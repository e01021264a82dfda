/*
 * Holds two mutable static defaults, assigned once when the class loads: a text value, and an
 * integer of -1 for unset values.
 */
package com.ss.android.dypay.miniapplog.net;

public final class Defaults {
    public static String emptyText;
    public static int unsetValue;

    static {
        Defaults.emptyText = "";
        Defaults.unsetValue = -1;
    }
}
