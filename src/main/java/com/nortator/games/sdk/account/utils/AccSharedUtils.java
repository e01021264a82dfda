/*
 * Stores account state in the private SharedPreferences file named by SHARED_NAME, with one typed
 * key per setting. Each setter goes through putAndApply, which chooses the editor method from the
 * value's runtime type. Each getter goes through get, which chooses the reader from the default's
 * type and returns the default when the key is absent or the context is null. Writes use
 * Editor.apply through SharedCompat when it can be found and commit otherwise. Switch-account data
 * and the common login account are stored after AESUtils.encode.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.plugins.data.DLDataPlugin;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.lang.reflect.Method;

/**
 * SharedPreferences本地数据存储的工具类实现
 */
public class AccSharedUtils {

    /**
     * File name passed to getSharedPreferences; every key below lives in this one file.
     */
    private static final String SHARED_NAME = "DL_ACC_SHARED_NAME";

    /**
     * The type written under each key must match the type of the default its getter passes to get,
     * or SharedPreferences throws ClassCastException on read.
     */
    private static final String WEBCAST_AUTH_CODE = "DL_ACC_WEBCAST_AUTH_CODE";

    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";

    private static final String LOGIN_TYPE = "DL_ACC_LOGIN_TYPE";

    private static final String IS_REMEMBER_PASSWORD = "IS_REMEMBER_PASSWORD";

    private static final String IS_ONE_KEY_LOGIN = "IS_ONE_KEY_LOGIN";

    private static final String IS_SELECT_CHECKBOX = "IS_SELECT_CHECKBOX";

    private static final String SWITCH_ACCOUNT_DATA = "SWITCH_ACCOUNT_DATA";

    private static final String IS_SUPPORT_PASSWORD_SET = "IS_SUPPORT_PASSWORD_SET";

    private static final String IS_SYNC_SWITCH_ACCOUNT_DATA = "IS_SYNC_SWITCH_ACCOUNT_DATA";

    private static final String LOGIN_ID = "DL_ACC_LOGIN_ID";

    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";

    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";

    private static final String COMMON_LOGIN_ACC = "DL_ACC_COMMON_LOGIN_ACC";

    private static final String SYNC_DATA = "DL_ACC_SYNC_DATA";

    private static final String SYNC_FILE = "DL_ACC_SYNC_FILE";

    private static final String DB_VERSION = "DL_ACC_DB_VERSION";


    /**
     * 存放主播认证code
     */
    public static void setWebcastAuthCode(Context context, String code) {
        putAndApply(context, WEBCAST_AUTH_CODE, code);
    }

    /**
     * 获取主播认证code
     */
    public static String getWebcastAuthCode(Context context) {
        return (String) get(context, WEBCAST_AUTH_CODE, "");
    }


    /**
     * 存放是否加密处理历史数据
     */
    public static void setEncryptHistoryData(Context context) {
        // Takes no value and always stores true, so getEncryptHistoryData reads false until this
        // is first called.
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    /**
     * 获取是否加密处理历史数据
     */
    public static boolean getEncryptHistoryData(Context context) {
        return (boolean) get(context, ENCRYPT_HISTORY_DATA, false);
    }

    /**
     * 存上一次登录方式，默认值-1
     */
    public static void setLoginType(Context context, int type) {
        putAndApply(context, LOGIN_TYPE, type);
    }

    /**
     * 获取上一次的登录方式
     */
    public static int getLoginType(Context context) {
        // Returns -1 until a login type has been stored.
        return (int) get(context, LOGIN_TYPE, -1);
    }

    /**
     * 存放是否记住密码
     */
    public static void setRememberPwd(Context context, boolean isRemember) {
        putAndApply(context, IS_REMEMBER_PASSWORD, isRemember);
    }

    /**
     * 获取是否记住密码
     */
    public static boolean isRememberPwd(Context context) {
        // Defaults to true, so remembering the password is on until it is turned off.
        return (boolean) get(context, IS_REMEMBER_PASSWORD, true);
    }

    /**
     * 存放是否是本机一键登录
     */
    public static void setOneKeyLoginStatus(Context context, boolean isOneKeyLogin) {
        putAndApply(context, IS_ONE_KEY_LOGIN, isOneKeyLogin);
    }

    /**
     * 获取是否是本机一键登录
     */
    public static boolean isOneKeyLogin(Context context) {
        return (boolean) get(context, IS_ONE_KEY_LOGIN, false);
    }

    /**
     * 存放有没有勾选协议框
     */
    public static void setCheckboxState(Context context, boolean checkboxState) {
        AccLog.d("setCheckboxState isCheck: " + checkboxState);
        putAndApply(context, IS_SELECT_CHECKBOX, checkboxState);
    }

    /**
     * 获取有没有勾选协议框
     */
    public static boolean isSelectCheckbox(Context context) {
        return (boolean) get(context, IS_SELECT_CHECKBOX, false);
    }

    /**
     * 存放快速切换账号保存的当前游戏账号数据
     */
    public static void setSwitchAccountData(Context context, String accountDataStr) {
        // Stored as AESUtils.encode output; getSwitchAccountData reverses it with AESUtils.decode.
        putAndApply(context, SWITCH_ACCOUNT_DATA, AESUtils.encode(accountDataStr));
    }

    /**
     * 获取快速切换账号保存的当前游戏账号数据
     */
    public static String getSwitchAccountData(Context context) {
        String data = (String) get(context, SWITCH_ACCOUNT_DATA, "");
        // When nothing is stored, decode receives the empty default.
        return AESUtils.decode(data);
    }

    /**
     * 存放是否支持密码设置
     */
    public static void setSupportPassword(Context context, boolean isSupport) {
        putAndApply(context, IS_SUPPORT_PASSWORD_SET, isSupport);
    }

    /**
     * 获取是否支持密码设置
     */
    public static boolean isSupportPassword(Context context) {
        return (boolean) get(context, IS_SUPPORT_PASSWORD_SET, false);
    }

    /**
     * 存放是否同步切换账号操作数据
     */
    public static void setSyncSwitchAccountData(Context context) {
        // Like the other no-argument setters, this can only set its flag to true.
        putAndApply(context, IS_SYNC_SWITCH_ACCOUNT_DATA, true);
    }

    /**
     * 获取是否同步切换账号操作数据
     */
    public static boolean isSyncSwitchAccountData(Context context) {
        return (boolean) get(context, IS_SYNC_SWITCH_ACCOUNT_DATA, false);
    }

    /**
     * 存放游戏登录ID
     */
    public static void setLoginId(Context context, String loginId) {
        putAndApply(context, LOGIN_ID, loginId);
    }

    /**
     * 获取游戏登录ID
     */
    public static String getLoginId(Context context) {
        return (String) get(context, LOGIN_ID, "");
    }

    /**
     * 存放游戏登录uid
     */
    public static void setLoginUid(Context context, String loginUid) {
        // The uid goes to DLDataPlugin.login before it is saved locally.
        DLDataPlugin.login(loginUid);
        putAndApply(context, LOGIN_UID, loginUid);
    }

    /**
     * 获取游戏登录uid
     */
    public static String getLoginUid(Context context) {
        return (String) get(context, LOGIN_UID, "");
    }

    /**
     * 存放游戏登录sdk token
     */
    public static void setSdkToken(Context context, String token) {
        putAndApply(context, SDK_TOKEN, token);
    }

    /**
     * 获取游戏登录sdk_token
     */
    public static String getSdkToken(Context context) {
        return (String) get(context, SDK_TOKEN, "");
    }

    /**
     * 存放 正常登陆的用户名
     */
    public static void setCommonLoginAccount(Context context, String account) {
        putAndApply(context, COMMON_LOGIN_ACC, AESUtils.encode(account));
    }

    /**
     * 获取 正常登陆的用户名
     */
    public static String getCommonLoginAccount(Context context) {
        return (String) get(context, COMMON_LOGIN_ACC, "");
    }

    /**
     * 存放同步完成状态
     */
    public static void setSyncData(Context context) {
        putAndApply(context, SYNC_DATA, true);
    }

    /**
     * 获取同步完成状态
     */
    public static boolean getSyncData(Context context) {
        return (boolean) get(context, SYNC_DATA, false);
    }

    /**
     * 存放同步辅助文件状态
     */
    public static void setSyncFile(Context context) {
        putAndApply(context, SYNC_FILE, true);
    }

    /**
     * 获取同步辅助文件状态
     */
    public static boolean getSyncFile(Context context) {
        return (boolean) get(context, SYNC_FILE, false);
    }

    /**
     * 存放数据库版本
     */
    public static void setDBVersion(Context context, int version) {
        putAndApply(context, DB_VERSION, version);
    }

    /**
     * 获取数据库版本
     */
    public static int getDBVersion(Context context) {
        // A database version that was never stored reads as 1.
        return (int) get(context, DB_VERSION, 1);
    }


    /**
     * 存放数据，采用了apply机制
     */
    public static void putAndApply(Context context, String key, Object defValue) {
        // A null context only logs, and the write is dropped.
        if (context == null) {
            AccLog.e("putAndApply方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The stored type follows the value's runtime type: putAndApply(ctx, LOGIN_TYPE, 3)
        // autoboxes to Integer and calls putInt, while a type with no branch here, such as a
        // Double 2.5, is stored as the string "2.5".
        if (defValue instanceof String) {
            editor.putString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            editor.putInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            editor.putFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            editor.putLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) defValue);
        } else {
            editor.putString(key, defValue.toString());
        }
        // With apply, a read straight afterwards sees the new value in memory, but the file may
        // not have been written yet.
        SharedCompat.apply(editor);
    }

    /**
     * 得到保存的数据
     *
     * @param key      得到值得key
     * @param defValue 默认返回值
     * @return Object 返回的值
     */
    public static Object get(Context context, String key, Object defValue) {
        // Returns the default unchanged for a null context, a missing key, or a default whose type
        // has no branch below.
        if (context == null) {
            AccLog.e("get方法传入的context为null，请确认调用参数后调用");
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // The reader is chosen by defValue's type: get(ctx, LOGIN_TYPE, -1) after 3 was stored
        // returns Integer 3, which callers cast to int. A default of a different type than the
        // stored value makes SharedPreferences throw ClassCastException.
        if (contains(context, key)) {
            if (defValue instanceof String) {
                return sharedPreferences.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                return sharedPreferences.getLong(key, (Long) defValue);
            }
        }
        return defValue;
    }


    /**
     * 移除指定的sp
     */
    public static void remove(Context context, String key) {
        // A null context only logs; otherwise the key is removed and the edit is written through
        // SharedCompat, like a put.
        if (context == null) {
            AccLog.e("remove方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }


    /**
     * 检查是否存在指定key
     */
    public static boolean contains(Context context, String key) {
        // Returns false for a null context, which makes get fall back to its default.
        if (context == null) {
            AccLog.e("contains方法传入的context为null，请确认调用参数后调用");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * Looks up Editor.apply once by reflection and falls back to the synchronous commit when apply
     * is missing or its call fails.
     */
    private static class SharedCompat {
        /**
         * Set when the class initializes; null means apply was not found.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                // getMethod throws NoSuchMethodException when the method does not exist; the
                // exception is caught so the lookup returns null.
                Method applyMethod = SharedPreferences.Editor.class.getMethod("apply");
                return applyMethod;
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply writes to disk in the background and returns at once.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();

            }
            // Reached when apply was not found or its reflective call threw, so the change is
            // still written, this time synchronously.
            editor.commit();
        }
    }
}
