/*
 * Drives an optional identifier component through reflection. The class comes from ChannelPlugin
 * once, when this class is initialized. Both methods fetch the component's singleton through a
 * static getInstance() and then call an instance method on it. A null class or a null context
 * makes either call a silent no-op, and any reflective failure is only logged.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import android.content.Context;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class DLOaidPlugin {
    public static final Class<?> dlOaidSdk = ChannelPlugin.getDLOaid(); // 统一标识oaid

    /**
     * 初始化 oaid
     *
     * @param context 上下文
     */
    public static void oaidInit(Context context) {
        if (dlOaidSdk == null || context == null)
            return;

        try {
            Method getInstance = dlOaidSdk.getMethod("getInstance");
            // Passing a null receiver works only if getInstance is static. getMethod finds public
            // methods, including inherited ones.
            Object object = getInstance.invoke(null);

            Method oaidInit = dlOaidSdk.getMethod("init", Context.class);
            oaidInit.invoke(object, context);

        } catch (Exception e) {
            PlatformLog.e("nortator oaid - oaidInit()->异常:" + e);
        }

    }


    /**
     * 获取oaid
     *
     * @param context  上下文
     * @param listener 回调
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (dlOaidSdk == null || context == null) return;

        try {
            Method getInstance = dlOaidSdk.getMethod("getInstance");
            Object object = getInstance.invoke(null);

            // 传递数据
            Method oaidInit = dlOaidSdk.getMethod("getOaid", Context.class, OnGetOaidListener.class);
            // The listener is passed through unchecked. On the early return above, it is never
            // called.
            oaidInit.invoke(object, context, listener);
        } catch (Exception e) {
            PlatformLog.e("nortator oaid - oaidInit()->异常:" + e);
        }
    }
}
