/*
 * Stores the launcher's music switch and privacy-consent state in one private SharedPreferences
 * file. Typed setters pass through putAndApply or putAndCommit, which choose the editor method by
 * the value's runtime type. Getters go through get, which returns the caller's default when a key
 * is absent and picks the read method by the default's type. commitPrivacyState writes all six
 * privacy keys in one commit so they land together.
 */
package com.nortator.games.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class LauncherSharedUtils {

    /**
     * Every key lives under this one file name; renaming it leaves earlier values unread.
     */
    private static final String SHARED_NAME = "DL_LAUNCHER_SHARED_NAME" ;
    private static final String MUSIC_SWITCH = "DL_LAUNCHER_VIDEO_MUSIC_SWITCH" ;
    private static final String PRIVACY_IS_AGREE = "DL_LAUNCHER_PRIVACY_IS_AGREE" ;
    private static final String PRIVACY_VERSION = "DL_LAUNCHER_PRIVACY_VERSION" ;
    private static final String PRIVACY_LATEST = "DL_LAUNCHER_PRIVACY_LATEST" ;
    private static final String PRIVACY_IS_UPDATE = "DL_LAUNCHER_PRIVACY_IS_UPDATE" ;
    private static final String PRIVACY_FROM_API = "DL_LAUNCHER_PRIVACY_FROM_API" ;
    private static final String PRIVACY_SESSION_VERSION = "DL_LAUNCHER_PRIVACY_SESSION_VERSION" ;

    public static void setMusicSwitch(Context context,boolean close){
        // The music switch is the only setting written through the apply path; all privacy values
        // use the blocking commit path.
        LauncherSharedUtils.putAndApply(context,MUSIC_SWITCH,close) ;
    }

    public static boolean getMusicSwitch(Context context){
        // Reads false until the switch has been written once.
        return (boolean) LauncherSharedUtils.get(context,MUSIC_SWITCH,false) ;
    }

    public static void setPrivacyIsAgree(Context context,boolean agree){
        LauncherSharedUtils.putAndCommit(context,PRIVACY_IS_AGREE,agree) ;
    }

    public static boolean getPrivacyIsAgree(Context context){
        return (boolean) LauncherSharedUtils.get(context,PRIVACY_IS_AGREE,false) ;
    }

    public static void setPrivacyVersion(Context context,String version){
        LauncherSharedUtils.putAndCommit(context,PRIVACY_VERSION,version) ;
    }

    public static String getPrivacyVersion(Context context){
        return (String) LauncherSharedUtils.get(context,PRIVACY_VERSION,"") ;
    }

    public static void setPrivacyLatest(Context context,String latest){
        // Null is stored as "", so latest and session version read back as a string, never null.
        LauncherSharedUtils.putAndCommit(context,PRIVACY_LATEST,latest != null ? latest : "") ;
    }

    public static String getPrivacyLatest(Context context){
        return (String) LauncherSharedUtils.get(context,PRIVACY_LATEST,"") ;
    }

    public static void setPrivacyFromApi(Context context, boolean fromApi) {
        LauncherSharedUtils.putAndCommit(context, PRIVACY_FROM_API, fromApi);
    }

    public static boolean getPrivacyFromApi(Context context) {
        return (boolean) LauncherSharedUtils.get(context, PRIVACY_FROM_API, false);
    }

    public static void setPrivacySessionVersion(Context context, String ver) {
        LauncherSharedUtils.putAndCommit(context, PRIVACY_SESSION_VERSION, ver != null ? ver : "");
    }

    public static String getPrivacySessionVersion(Context context) {
        return (String) LauncherSharedUtils.get(context, PRIVACY_SESSION_VERSION, "");
    }

    public static void setPrivacyIsUpdate(Context context, boolean isUpdate) {
        LauncherSharedUtils.putAndCommit(context, PRIVACY_IS_UPDATE, isUpdate);
    }

    public static boolean getPrivacyIsUpdate(Context context) {
        return (boolean) LauncherSharedUtils.get(context, PRIVACY_IS_UPDATE, false);
    }

    /**
     * 一次 commit 写入完整隐私快照。
     */
    public static void commitPrivacyState(Context context,
                                          boolean isAgree,
                                          String version,
                                          String latest,
                                          boolean isUpdate,
                                          boolean fromApi,
                                          String sessionVersion) {
        // A null context writes nothing and raises no error.
        if (context == null) {
            return;
        }
        // Uses the application context, so the file resolves the same whichever activity or
        // service passed the context.
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PRIVACY_IS_AGREE, isAgree);
        editor.putString(PRIVACY_VERSION, version != null ? version : "");
        editor.putString(PRIVACY_LATEST, latest != null ? latest : "");
        editor.putBoolean(PRIVACY_IS_UPDATE, isUpdate);
        editor.putBoolean(PRIVACY_FROM_API, fromApi);
        editor.putString(PRIVACY_SESSION_VERSION, sessionVersion != null ? sessionVersion : "");
        // One commit for all six keys, so no reader sees a mix of old and new privacy values.
        editor.commit();
    }

    /**
     * The context must be non-null, because unlike putAndCommit there is no null guard before
     * getSharedPreferences.
     */
    public static void putAndApply(Context context, String key, Object object) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedCompat.apply(editor);
    }

    /**
     * The same type dispatch as putAndApply, but it uses the application context and ends with a
     * synchronous commit whose result is ignored.
     */
    private static void putAndCommit(Context context, String key, Object object) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, object.toString());
        }

        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);

        // An absent key returns the default without touching the typed getters.
        if (!contains(context, key)) {
            return defaultObject;
        }

        // The default's type selects the getter. getMusicSwitch passes false, so getBoolean is
        // used. A stored value of another type makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return pref.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return pref.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return pref.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return pref.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return pref.getLong(key, (Long) defaultObject);
        }

        // A default of any other type, or null, is returned as-is even when the key exists.
        return defaultObject;
    }

    public static void remove(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key) ;
        // Removal goes through the same apply-or-commit fallback as putAndApply.
        SharedCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    private static class SharedCompat {
        /**
         * Looked up by reflection once, when SharedCompat is first used; it stays null if the
         * lookup fails.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                return SharedPreferences.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * Returns right after a successful reflective call. If the method is null or the
         * invocation throws, which is printed, the editor is committed synchronously instead.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

}
