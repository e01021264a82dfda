package com.nortator.games.sdk.oaid.vendor;

import android.content.Context;

/**
 * 厂商适配器接口
 * 定义不同厂商获取OAID的统一接口
 */
public interface VendorAdapter {
    
    /**
     * 检查当前设备是否支持该厂商的OAID获取
     * 
     * @param context 上下文
     * @return 是否支持
     */
    boolean isSupported(Context context);
    
    /**
     * 获取厂商名称
     * 
     * @return 厂商名称
     */
    String getVendorName();
    
    /**
     * 获取OAID
     * 
     * @param context 上下文
     * @return OAID字符串
     */
    String getOaid(Context context);
    
    /**
     * 获取优先级，数值越小优先级越高
     * 
     * @return 优先级
     */
    int getPriority();
}
