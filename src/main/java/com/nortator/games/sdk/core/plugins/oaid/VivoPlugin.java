/*
 * Uses the same reflective forwarding as the other vendor plugins, with one difference: this
 * component's oaidInit takes an Activity. Callers must therefore hold an Activity, not an
 * application Context. A null activity or a missing class returns quietly.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import android.app.Activity;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * Vivo组件插件类
 */

public class VivoPlugin {

    public static final Class<?> dlVivoSdk = ChannelPlugin.getVivo(); // 统一标识Vivo

    /**
     * Vivo oaid - 声明调用oaid
     *
     * @param activity 上下文 必须是Activity
     */
    public static void oaidInit(Activity activity, OnGetOaidListener listener) {
        if (dlVivoSdk == null || activity == null) return;

        try {
            // 获取Vivo 组件 oaidInit 方法
            Method oaidInit = dlVivoSdk.getDeclaredMethod("oaidInit", Activity.class, OnGetOaidListener.class);
            oaidInit.setAccessible(true);
            oaidInit.invoke("oaidInit", activity, listener);
        } catch (Exception e) {
            PlatformLog.e("Vivo组件-oaidInit()->异常:"+e);
        }
    }

}
