/*
 * Keeps SDK settings, account state and device details in Android SharedPreferences, with a typed
 * setter and getter per key that all feed into the generic put and get helpers further down. Most
 * keys live in the file named by SHARED_NAME. The account values (login uid, install id, SDK
 * token, adult flag, login result) go to the ACC_SHARED_NAME file, and the privacy-agree flag goes
 * to the LAUNCHER_SHARED_NAME file, so a key must be read back from the same file it was written
 * to. Writes normally go through SharedCompat.apply, and a few privacy flags use a synchronous
 * commit instead. Reads pick the value type from the class of the default that the caller passes
 * in.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpRequest;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Every member is static and keeps no state in memory. Callers pass a Context on each call, and
 * with a null Context each helper logs an error and then does nothing, returns the default, or
 * returns false.
 */
public class PlatformSharedUtils {
    /**
     * 登录结果缓存字段
     */
    public static final String LOGIN_RESULT = "LOGIN_RESULT";
    /**
     * 应用配置
     */
    private static final String APP_CONFIG = "APP_CONFIG";
    /**
     * 历史数据加密标识字段
     */
    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";
    /**
     * 是否为模拟器
     */
    private static final String IS_EMULATOR = "IS_EMULATOR";

    /**
     * guest是否允许手动点击申请注册账号，默认为1
     */
    private static final String GUEST_IS_CAN_CREATE = "GUEST_IS_CAN_CREATE";

    /***
     * 修改服务地址的地址来源缓存
     */
    private static final String SERVER_URL = "DL_CORE_SERVER_URL";
    /**
     * 剪贴板获取权限是否允许标识
     */
    private static final String CLIPBOARD_PERMISSION = "clipboard_permission";

    /**
     * 是否授权隐私协议标志位
     */
    private static final String IS_PRIVACY_AUTH = "privacy_auth";

    /**
     * 设备id同步标识
     */
    public static final String SYNC_DEVICE_ID = "sync_device_id";


    /**
     * 是否自动登录标识，默认为true
     */
    private static final String IS_COMMON_AUTO = "dl_common_auto";


    /**
     * 状态栏高度
     */
    private static final String STATUS_BAR_HEIGHT = "DL_CORE_STATUS_BAR_HEIGHT";

    /**
     * 是否刘海屏或水滴屏
     */
    private static final String IS_NOTCH_SCREEN = "DL_CORE_IS_NOTCH_SCREEN";

    /**
     * 登录uid缓存字段
     */
    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";
    /**
     * 安装id缓存字段
     */
    private static final String INSTALL_ID = "DL_ACC_INSTALL_ID";
    /**
     * sdktoken缓存字段
     */
    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";
    /**
     * quicktoken缓存字段
     */
    private static final String QUICK_TOKEN = "DL_CORE_QUICK_TOKEN";
    /**
     * 是否为成人缓存
     */
    public static final String IS_ADULT = "IS_ADULT";

    /**
     * 加载页配置缓存字段
     */
    private static final String LOADING_PZ = "DL_CORE_LOADING_PZ";

    /**
     * 设备ID 缓存
     */
    private static final String DEVICE_ID = "DL_CORE_DEVICE_ID";
    /**
     * 校验用户是否同意隐私协议 缓存
     */
    private static final String PRIVACY_IS_AGREE = "DL_LAUNCHER_PRIVACY_IS_AGREE";


    /**
     * Preferences file for account values. Keys stored here are not seen by contains, remove or
     * the three-argument get, which only open the SHARED_NAME file.
     */
    private static final String ACC_SHARED_NAME = "DL_ACC_SHARED_NAME";

    /***
     * 启动器全局持久化存储名称
     */
    private static final String LAUNCHER_SHARED_NAME = "DL_LAUNCHER_SHARED_NAME";

    /**
     * OAID
     */
    private static final String CORE_OAID = "DL_CORE_NORTATOR_OAID";

    /**
     * 证书指纹等信息
     */
    private static final String CERT_INFO = "DL_CORE_CERT_INFO";

    /***
     * 设置应用配置
     */
    public static void setAppConfig(Context context, String appConfig) {
        putAndApply(context, APP_CONFIG, appConfig);
    }

    /***
     * 获取应用配置
     */
    public static String getAppConfig(Context context) {
        // A missing key returns "", so a caller can't tell "never set" from an empty string that
        // was stored.
        return (String) get(context, APP_CONFIG, "");
    }

    /***
     * 设置历史数据加密
     */
    public static void setEncryptHistoryData(Context context) {
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    /***
     * 获取历史数据加密
     */
    public static boolean getEncryptHistoryData(Context context) {
        return (boolean) get(context, ENCRYPT_HISTORY_DATA, false);
    }

    /***
     * 设置是否为模拟器
     */
    public static void checkEmulator(Context context, boolean isEmulator) {
        putAndApply(context, IS_EMULATOR, isEmulator);
    }

    /***
     * 获取是否为模拟器
     */
    public static boolean isEmulator(Context context) {
        return (boolean) get(context, IS_EMULATOR, false);
    }

    /***
     * 设置guest是否允许手动点击申请注册账号
     */
    public static void setGuestIsCanCreate(Context context, String isCreate) {
        putAndApply(context, GUEST_IS_CAN_CREATE, isCreate);
    }

    /***
     * 返回guest是否允许手动点击申请注册账号
     */
    public static String getGuestIsCanCreate(Context context) {
        // Falls back to "1" until a value has been saved.
        return (String) get(context, GUEST_IS_CAN_CREATE, "1");
    }

    public static void setServerUrl(Context context, String serverUrl) {
        if (serverUrl != null) {
            // Turns the debug flag on whenever the URL differs from the HTTP client's base host.
            // For example, passing the base host itself gives setDebug(false), and any other host
            // gives setDebug(true). A null URL leaves the flag unchanged, but the null is still
            // passed on to be stored.
            ConfigImpl.getInstance().setDebug(!serverUrl.equals(HttpRequest.getInstance().getBaseHost()));
        }
        putAndApply(context, SERVER_URL, serverUrl);
    }

    public static void setServerUrl(Context context) {
        // Resets to the base state: debug off and an empty stored URL, which getServerUrl then
        // returns just as if nothing had ever been set.
        ConfigImpl.getInstance().setDebug(false);
        putAndApply(context, SERVER_URL, "");
    }

    public static String getServerUrl(Context context) {
        return (String) get(context, SERVER_URL, "");
    }

    /***
     * 设置剪贴板获取权限是否允许
     * @param context 上下文
     * @param clipBoardPermissionTag 剪贴板获取权限是否允许标识
     */
    public static void setClipBoardPermission(Context context, boolean clipBoardPermissionTag) {
        putAndApply(context, CLIPBOARD_PERMISSION, clipBoardPermissionTag);
    }

    /***
     * 获取剪贴板获取权限是否允许
     * @param context 上下文
     */
    public static boolean getClipBoardPermission(Context context) {
        // Defaults to true, so clipboard access counts as allowed until it is stored as false.
        return (boolean) get(context, CLIPBOARD_PERMISSION, true);
    }

    /***
     * 设置登录是否获取隐私协议授权，同步提交
     * @param context 上下文
     * @param isPrivacyAuth 登录是否获取隐私协议授权
     */
    public static void setDisAuthPrivacyTag(Context context, boolean isPrivacyAuth) {
        // Uses commit, so the flag is already on disk when the call returns instead of waiting in
        // a queue.
        putAndCommit(context, IS_PRIVACY_AUTH, isPrivacyAuth);
    }

    /***
     * 获取是否获取隐私协议授权
     * @param context 上下文
     */
    public static boolean getDisAuthPrivacyTag(Context context) {
        return (boolean) get(context, IS_PRIVACY_AUTH, false);
    }

    public static void setSyncDeviceId(Context context) {
        putAndApply(context, SYNC_DEVICE_ID, true);
    }

    public static boolean getSyncDeviceId(Context context) {
        return (boolean) get(context, SYNC_DEVICE_ID, false);
    }

    public static void setCommonAuto(Context context, boolean isCommonAuto) {
        putAndApply(context, IS_COMMON_AUTO, isCommonAuto);
    }

    public static boolean getCommonAuto(Context context) {
        // Defaults to true, so automatic login is on until it is stored as false.
        return (boolean) get(context, IS_COMMON_AUTO, true);
    }

    /***
     * 设置状态栏高度
     * @param context 上下文
     * @param height 状态栏高度
     */
    public static void setStatusBarHeight(Context context, int height) {
        putAndApply(context, STATUS_BAR_HEIGHT, height);
    }

    /***
     * 获取状态栏高度
     * @param context 上下文
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 until a height has been saved, so callers should treat 0 as "unknown".
        return (int) get(context, STATUS_BAR_HEIGHT, 0);
    }

    /***
     * 保存是否刘海屏或水滴屏
     * @param context 上下文
     * @param isNotchScreen 是否刘海屏或水滴屏
     */
    public static void IsNotchScreen(Context context, boolean isNotchScreen) {
        putAndApply(context, IS_NOTCH_SCREEN, isNotchScreen);
    }

    /***
     * 返回是否刘海屏或水滴屏
     * @param context 上下文
     */
    public static boolean getScreenType(Context context) {
        return (boolean) get(context, IS_NOTCH_SCREEN, false);
    }

    /***
     * 返回登录uid
     */
    public static String getLoginUid(Context context) {
        // Reads from the account file, not the default one.
        return (String) get(context, ACC_SHARED_NAME, LOGIN_UID, "");
    }

    /***
     * 返回设备id
     */
    public static String getDeviceId(Context context) {
        return (String) get(context, DEVICE_ID, "");
    }

    /***
     * 返回安装id，没有会直接生成
     */
    public static String getInstallId(Context context) {
        String guid;
        // Reads from the account file. A stored empty string is treated the same as a missing key.
        guid = (String) get(context, ACC_SHARED_NAME, INSTALL_ID, "");
        if (TextUtils.isEmpty(guid)) {
            // When the id is missing, a random UUID is created and saved, so later calls return
            // this same value until the account file is cleared.
            guid = UUID.randomUUID().toString();
            putAndApply(context, ACC_SHARED_NAME, INSTALL_ID, guid);
        }
        return guid;
    }

    public static boolean hasInstallId(Context context) {
        // Only checks whether an id exists, and never creates one the way getInstallId does.
        String guid = (String) get(context, ACC_SHARED_NAME, INSTALL_ID, "");
        return !TextUtils.isEmpty(guid);
    }

    /**
     * 存sdktoken
     */
    public static void setSdkToken(Context context, String sdkToken) {
        putAndApply(context, ACC_SHARED_NAME, SDK_TOKEN, sdkToken);
    }

    /**
     * 取sdk登录token
     */
    public static String getSdkToken(Context context) {
        return (String) get(context, ACC_SHARED_NAME, SDK_TOKEN, "");
    }

    /**
     * 存quicktoken
     */
    public static void setQuickToken(Context context, String quicktoken) {
        putAndApply(context, QUICK_TOKEN, quicktoken);
    }

    /**
     * 取quicktoken
     */
    public static String getQuickToken(Context context) {
        return (String) get(context, QUICK_TOKEN, "");
    }

    /***
     * 存是否为成人
     */
    public static void setIsAdult(Context context, boolean isAdult) {
        putAndApply(context, ACC_SHARED_NAME, IS_ADULT, isAdult);
    }

    /***
     * 取是否为成人
     */
    public static boolean isAdult(Context context) {
        // Defaults to true when no value has been stored yet.
        return (boolean) get(context, ACC_SHARED_NAME, IS_ADULT, true);
    }

    /***
     * 存登录结果
     */
    public static void setLoginResult(Context context, String loginResult) {
        // The stored value is always the AESUtils-encoded form, and getLoginResult runs it back
        // through AESUtils.decode.
        putAndApply(context, ACC_SHARED_NAME, LOGIN_RESULT, AESUtils.encode(loginResult));
    }

    /***
     * 获取登录结果
     */
    public static String getLoginResult(Context context) {
        // When nothing is stored, the decoder receives "".
        return AESUtils.decode((String) get(context, ACC_SHARED_NAME, LOGIN_RESULT, ""));
    }

    /***
     * 设置加载页配置缓存
     */
    public static void setLoadingPz(Context context, String loadingPz) {
        putAndApply(context, LOADING_PZ, loadingPz);
    }

    /***
     * 拿取加载页配置缓存
     */
    public static String getLoadingPz(Context context) {
        return (String) get(context, LOADING_PZ, "");
    }

    /***
     * 设置设备id
     */
    public static void setDeviceId(Context context, String deviceId) {
        putAndApply(context, DEVICE_ID, AESUtils.encode(deviceId));
    }

    /***
     * 是否同意协议
     */
    public static boolean getPrivacyIsAgree(Context context) {
        return (boolean) get(context, LAUNCHER_SHARED_NAME, PRIVACY_IS_AGREE, false);
    }

    /***
     * 是否同意协议，不使用异步
     */
    public static void setPrivacyIsAgree(Context context, boolean privacyIsAgree) {
        // Written to the launcher file with a synchronous commit, apart from the default file that
        // the other flags use.
        putAndCommit(context, LAUNCHER_SHARED_NAME, PRIVACY_IS_AGREE, privacyIsAgree);
    }


    public static void setOAID(Context context, String oaid) {
        putAndApply(context, CORE_OAID, oaid);
    }

    public static String getOAID(Context context, String defaultValue) {
        // The caller chooses the fallback, so a missing key can come back as null if null is
        // passed in.
        return (String) get(context, CORE_OAID, defaultValue);
    }

    public static void setCertInfo(Context context, String certInfo) {
        putAndApply(context, CERT_INFO, certInfo);
    }

    public static String getCertInfo(Context context) {
        return (String) get(context, CERT_INFO, "");
    }

    /**
     * 保存到SP中
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static void putAndApply(Context context, String key, Object defValue) {
        if (context == null) {
            PlatformLog.e("putAndApply方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
        // This is the only writer that accepts null. It stores it through putString, and the
        // Editor documents a null value as equivalent to removing the key.
        if (defValue == null || defValue instanceof String) {
            editor.putString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            // The branch follows the runtime class of the value, e.g. an Integer 5 is written with
            // putInt and must be read back with an Integer default.
            editor.putInt(key, ((Integer) defValue).intValue());
        } else if (defValue instanceof Float) {
            editor.putFloat(key, ((Float) defValue).floatValue());
        } else if (defValue instanceof Long) {
            editor.putLong(key, ((Long) defValue).longValue());
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) defValue).booleanValue());
        } else {
            // Any other type is stored as its text, e.g. a Double 1.5 becomes the string "1.5",
            // which get can then read only with a String default.
            editor.putString(key, defValue.toString());
        }
        // Queues the write through apply when that is available, otherwise writes it with commit.
        SharedCompat.apply(editor);
    }

    /**
     * 保存到SP中
     *
     * @param context
     * @param key
     * @param defValue
     */
    private static void putAndCommit(Context context, String key, Object defValue) {
        // Sends the value to the default SHARED_NAME file.
        putAndCommit(context, SHARED_NAME, key, defValue);
    }

    private static void putAndCommit(Context context, String spName, String key, Object defValue) {
        if (context == null) {
            PlatformLog.e("putAndCommit方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // Null is not handled here: it falls through to the last branch, where toString throws
        // NullPointerException.
        if (defValue instanceof String) {
            editor.putString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            editor.putInt(key, ((Integer) defValue).intValue());
        } else if (defValue instanceof Float) {
            editor.putFloat(key, ((Float) defValue).floatValue());
        } else if (defValue instanceof Long) {
            editor.putLong(key, ((Long) defValue).longValue());
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) defValue).booleanValue());
        } else {
            editor.putString(key, defValue.toString());
        }
        // Blocks the caller until the file is written, unlike the apply path.
        editor.commit();
    }

    /**
     * 从SP中读取数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static Object get(Context context, String key, Object defValue) {
        if (context == null) {
            PlatformLog.e("get方法传入的context为null，请确认调用参数后调用");
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // contains opens the same default file. When the key is missing, the default is returned
        // and the typed getter never runs.
        if (!contains(context, key)) return defValue;
        // The getter is chosen from the default's class, so it must match the stored type. Reading
        // a key written with putInt while passing a "" default makes SharedPreferences throw
        // ClassCastException.
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defValue).intValue());
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, ((Boolean) defValue).booleanValue());
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defValue).floatValue());
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defValue).longValue());
        } else {
            // A default of any other class, null included, is returned as it is, even when the key
            // exists.
            return defValue;
        }
    }

    /**
     * 保存到SP中
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static void putAndApply(Context context, String spName, String key, Object defValue) {
        if (context == null) {
            PlatformLog.e("putAndApply方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // Null is not handled here: it reaches the last branch, where toString throws
        // NullPointerException.
        if (defValue instanceof String) {
            editor.putString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            editor.putInt(key, ((Integer) defValue).intValue());
        } else if (defValue instanceof Float) {
            editor.putFloat(key, ((Float) defValue).floatValue());
        } else if (defValue instanceof Long) {
            editor.putLong(key, ((Long) defValue).longValue());
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) defValue).booleanValue());
        } else {
            editor.putString(key, defValue.toString());
        }
        SharedCompat.apply(editor);
    }

    /**
     * 从SP中读取数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static Object get(Context context, String sp_name, String key, Object defValue) {
        if (context == null) {
            PlatformLog.e("get方法传入的context为null，请确认调用参数后调用");
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        // Checks the named file directly, because contains only looks at the default file.
        if (!sharedPreferences.contains(key)) return defValue;
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defValue).intValue());
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, ((Boolean) defValue).booleanValue());
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defValue).floatValue());
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defValue).longValue());
        } else {
            // Keys of other types, and null defaults, get the default back without any read.
            return defValue;
        }
    }

    /**
     * 移除某个key对应的数据
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            PlatformLog.e("remove方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
        // Removes the key only from the default file. Account and launcher keys can't be cleared
        // this way.
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    /**
     * 判断是否存在对应的key
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        if (context == null) {
            PlatformLog.e("contains方法传入的context为null，请确认调用参数后调用");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // Reports false for keys that exist only in the account or launcher files.
        return sharedPreferences.contains(key);
    }


    /**
     * Default preferences file. It is used by every helper that takes no file name.
     */
    private static final String SHARED_NAME = "DL_CORE_SHARED_NAME";

    /**
     * Saves an editor's changes with Editor.apply through reflection, and falls back to commit
     * when apply is missing or fails.
     */
    private static class SharedCompat {
        /**
         * Looked up once when the class loads, and shared by all later apply calls. It is null if
         * the lookup failed.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply queues the write and returns at once. The return skips the commit
                    // below so the changes are not written twice.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no apply method was found or invoking it threw, so the changes are
            // still saved, this time synchronously.
            editor.commit();
        }
    }


}
