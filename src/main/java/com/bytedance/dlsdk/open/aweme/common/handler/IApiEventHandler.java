package com.bytedance.dlsdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;

/**
 * @Description 事件回调
 **/
public interface IApiEventHandler {

    /**
     * 通知Req返回结果
     *
     * @param baseReq 返回的分享结果，具体数据内容封装到Response子类中
     */
    void onReq(BaseReq baseReq);

    /**
     * 通知Response返回结果
     *
     * @param baseResp 返回的分享结果，具体数据内容封装到Response子类中
     */
    void onResp(BaseResp baseResp);

    /**
     * 非法请求
     *
     * @param intent 用来启动第三方app的Intent
     */
    void onErrorIntent(Intent intent);
}
