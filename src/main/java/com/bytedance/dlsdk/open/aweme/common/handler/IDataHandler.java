package com.bytedance.dlsdk.open.aweme.common.handler;

import android.os.Bundle;

/**
 * @Description 关键数据处理接口
 **/
public interface IDataHandler {

    /**
     * 处理数据
     *
     * @param type      请求类型
     * @param bundle    数据包
     * @param eventHandler 数据回调
     * @return false-数据不正常，否则 true
     */
    boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler);
}
