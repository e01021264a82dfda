/*
 * Host-facing callback: typed data on success, an error code and message on failure.
 */
package com.bytedance.dlsdk.open.aweme.core;

/**
 * 开放能力层对host提供回调的接口
 */
public interface OpenCallback<T> {
    void onSuccess(T data);
    void onFail(int errCode, String errMsg);
}
