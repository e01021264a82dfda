/*
 * Passes real-name information to an optional account class through reflection; the call is
 * skipped when that class or the activity is missing, and failures are logged rather than thrown.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class LoginPlugin {

    private final static Class<?> login = PayPluginsUtils.getAccount();

    public static void setRealNameInfo(Activity activity, RealNameInfo info) {
        if (login != null && activity != null) {
            try {
                // The activity fills the Context parameter; info goes through unchecked.
                Method method = login.getDeclaredMethod("setRealNameInfo", Context.class, RealNameInfo.class);
                method.setAccessible(true);
                method.invoke("setRealNameInfo", activity, info);
            } catch (Exception e) {
                PayLog.e("登录组件-init()->异常:" + e);
            }
        }
    }

}
