package com.nortator.games.sdk.core.interfaces;

import android.content.Context;

import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;

/**
 * Platform configuration, device identity, remote config values, response encryption and
 * anti-accelerator plugin detection.
 */
public interface ConfigInterface {

    //获取平台id
    String getPlatform();
    String getSystemVersion();
    //获取设备id主要用来上报日志
    String deviceId();

    /**
     * Variant of deviceId() whose result depends on needType.
     */
    String deviceId(int needType);

    String installId(Context context);

    /**
     * Reports whether the given context appears to run on an emulator.
     */
    boolean isEmulator(Context context);

    /**
     * 同步设备id
     * @param deviceId
     */
    void syncDeviceId(String deviceId);

    /**
     * 获取配置的int值
     * @param key 键
     * @return int 配置的int值
     */
    int getConfigIntValue(String key);

    /**
     * 获取配置的boolean值
     * @param key 键
     * @return boolean 配置的boolean值
     */
    boolean getConfigBoolValue(String key);

    /**
     * 获取配置的string值
     * @param key 键
     * @return String 配置的String值
     */
    String getConfigStringValue(String key);

    /**
     * 获取解码后的返回信息
     * @param isEncrypt 是否解密
     * @param decryptKey 解密的密钥
     * @return String 解密后的数据
     */
    String getDecryptResponseInfo(String decryptKey, String isEncrypt);

    //对返回的字符串数据进行解密
    String AESDecrypt(String str);

    //对传递的字符串数据进行加密
    String AESEncrypt(String str);

    //防加速器插件检测
    void antiPlugging(Context context, AntiPluggingCallback callback);

}
