/*
 * Reads and writes int values in one private preferences file used by both methods, so a key
 * written by setParam is read back by getParam from the same file.
 */
package com.nortator.editbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String KEYBOARD_SP_NAME = "KEYBOARD_NORTATOR_SP";

    public static void setParam(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(KEYBOARD_SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored before setParam returns; its boolean
        // result is ignored.
        editor.commit();
    }

    /**
     * The third argument is the default returned when the key has never been written.
     */
    public static int getParam(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(KEYBOARD_SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, value);
    }
}
