/*
 * Forwards an identifier request to the optional component class cached from ChannelPlugin. Lookup
 * and invocation go through reflection. A missing class or null context returns quietly, and any
 * failure is logged rather than rethrown.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import android.content.Context;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 荣耀 组件 插件
 */

public class HonorPlugin {

    public static final Class<?> dlHonorSdk = ChannelPlugin.getHonor(); // 统一标识荣耀


    /**
     * 荣耀 oaid - 声明调用oaid
     *
     * @param context 上下文
     */
    public static void oaidInit(Context context, OnGetOaidListener listener) {
        if (dlHonorSdk == null || context == null) return;

        try {
            // 获取荣耀 组件 oaidInit 方法
            Method oaidInit = dlHonorSdk.getDeclaredMethod("oaidInit", Context.class, OnGetOaidListener.class);
            oaidInit.setAccessible(true);
            // Reflection ignores the string receiver when the target method is static. An
            // exception thrown inside the method arrives wrapped in InvocationTargetException and
            // is logged below.
            oaidInit.invoke("oaidInit", context, listener);
        } catch (Exception e) {
            PlatformLog.e("荣耀组件-oaidInit()->异常:"+e);
        }
    }
}
