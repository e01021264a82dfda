/*
 * Reads the logged-in user id by reflectively calling getLoginUid(Context) on an account utility
 * class, returning an empty string when lookup or invocation throws.
 */
package cn.udesk;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class RouterUtil {

    public static String getLoginUid(Context context) {
        try {
            String uid = "";
            Class<?> targetClass = Class.forName("com.nortator.games.sdk.account.utils.AccSharedUtils");
            Method m = targetClass.getDeclaredMethod("getLoginUid", Context.class);
            // A null result from the target method is passed through as null; only exceptions fall
            // back to "".
            uid = (String) m.invoke("getLoginUid", context);
            return uid;
        } catch (Exception e) {
            PlatformLog.e("Account组件不存在");
        }
        return "";
    }
}
