/*
 * Holds the module's debug flag and reports OAID collection as always on. The collection setter
 * only logs its argument and changes no state.
 */
package com.nortator.games.sdk.oaid.config;

import android.content.Context;

import com.nortator.games.sdk.oaid.DLOaidLog;

/**
 * OAID配置管理类
 * 提供OAID相关的配置选项
 */
public class OaidConfig {

    private static final String TAG = "OaidConfig ";

    private boolean mDebugMode = false;
    private Context mContext;

    /**
     * 初始化配置
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Requires a non-null context; only the application context is kept.
        mContext = context.getApplicationContext();
        DLOaidLog.d(TAG + "init OAID");
    }

    /**
     * 设置是否启用OAID
     * 强制启用OAID
     *
     * @param enabled 是否启用
     */
    public void setOaidCollectionEnabled(boolean enabled) {
        // 强制启用OAID
        DLOaidLog.d(TAG + "OAID collection is always enabled, ignoring parameter: " + enabled);
    }

    /**
     * 设置调试模式
     *
     * @param enabled 是否启用调试模式
     */
    public void setDebugMode(boolean enabled) {
        // A plain field write; isDebugMode returns the last value set, false by default.
        mDebugMode = enabled;
        DLOaidLog.d(TAG + "Debug mode set to: " + enabled);
    }

    /**
     * 检查是否启用调试模式
     *
     * @return 是否启用调试模式
     */
    public boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * 获取配置信息摘要
     *
     * @return 配置信息字符串
     */
    public String getConfigInfo() {
        // Collection is written as true in the summary, matching shouldCollectOaid, for example
        // OaidConfig{debugMode=false, oaidCollectionEnabled=true}.
        return "OaidConfig{" +
                "debugMode=" + mDebugMode +
                ", oaidCollectionEnabled=" + true +
                '}';
    }

    /**
     * oaid是否该初始化采集
     * @return 始终为true
     */
    public boolean shouldCollectOaid() {
        // Ignores any earlier setOaidCollectionEnabled call, since that method stores nothing.
        return true; // 直接返回true，强制启用OAID采集
    }
}
