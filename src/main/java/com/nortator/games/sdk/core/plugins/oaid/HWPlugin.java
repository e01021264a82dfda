/*
 * Forwards an identifier request to the optional component class that ChannelPlugin resolves once.
 * It calls that class's oaidInit(Context, OnGetOaidListener) by reflection. A missing class, a
 * null context or a failing call all end here without this code calling the listener.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import android.content.Context;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 华为 组件 插件
 */

public class HWPlugin {
    public static final Class<?> dlHwSdk = ChannelPlugin.getHuawei(); // 统一标识华为

    /**
     * 华为 oaid - 声明调用oaid
     *
     * @param context 上下文
     */
    public static void oaidInit(Context context, OnGetOaidListener listener) {
        if (dlHwSdk == null || context == null) return;

        try {
            // 获取华为 组件 oaidInit 方法
            Method oaidInit = dlHwSdk.getDeclaredMethod("oaidInit", Context.class, OnGetOaidListener.class);
            // getDeclaredMethod sees only methods declared on that class itself. setAccessible
            // lets a non-public one be called.
            oaidInit.setAccessible(true);
            oaidInit.invoke("oaidInit", context, listener);
        } catch (Exception e) {
            PlatformLog.e("华为组件-oaidInit()->异常:" + e);
        }
    }
}
