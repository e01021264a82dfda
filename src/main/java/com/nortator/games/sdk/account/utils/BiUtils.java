/*
 * Deprecated wrapper whose methods each forward to the singleton of the same name in the core
 * utils package and return its result unchanged.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;

/**
 * 数据上报工具类
 *
 */
@Deprecated
public class BiUtils {

    /**
     * Only passes the context on; whatever initialisation happens is done by the core instance.
     */
    public void init(final Context context) {
        com.nortator.games.sdk.core.utils.BiUtils.getInstance().init(context);
    }

    /**
     * 获取拼好的 JSON 字符串
     */
    public String getJson() {
        return com.nortator.games.sdk.core.utils.BiUtils.getInstance().getJson();
    }

    /**
     * 设备名
     */
    public String getHardwareName() {
        return com.nortator.games.sdk.core.utils.BiUtils.getInstance().getHardwareName();
    }

    /**
     * 设备网络类型
     */
    public String getNetwork() {
        return com.nortator.games.sdk.core.utils.BiUtils.getInstance().getNetwork();
    }

    public String getOAID() {
        return com.nortator.games.sdk.core.utils.BiUtils.getInstance().getOAID();
    }

    private BiUtils() {
    }


    /**
     * Returns the single instance, which the nested holder creates on first use.
     */
    public static BiUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }
}
