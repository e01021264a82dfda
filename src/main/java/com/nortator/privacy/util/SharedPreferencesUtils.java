/*
 * Reads and writes single typed values in the app-private SharedPreferences file named by
 * PrivacyConstants.PRIVACY_SP_NAME. The runtime class of the value being stored, or of the default
 * being read, picks the typed put or get call.
 */
package com.nortator.privacy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void setParam(Context context, String key, Object object) {

        // The simple class name picks the branch: an Integer 5 gives "Integer" and putInt. Any
        // type other than String, Integer, Boolean, Float or Long matches no branch, so only
        // commit runs and nothing is stored.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(PrivacyConstants.PRIVACY_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously and returns only after the write finishes.
        editor.commit();
    }


    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's type decides which getter runs, so callers must pass a default of the same
        // type as the stored value; "" reads a string. A default of an unmatched type returns
        // null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(PrivacyConstants.PRIVACY_SP_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PrivacyConstants.PRIVACY_SP_NAME, Context.MODE_PRIVATE);
        // Removes every key in this preferences file, privacy flags included.
        sp.edit().clear().commit();
    }
}
