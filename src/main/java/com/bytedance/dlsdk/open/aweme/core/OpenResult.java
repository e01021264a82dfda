/*
 * Result with no setters, carrying an error code, a message and optional data back to the open
 * layer's callers.
 */
package com.bytedance.dlsdk.open.aweme.core;

/**
 * 开放能力层提供出去的调用结果类
 */
public class OpenResult<T> {

    private int errCode;
    private String msg;
    private T data;

    /**
     * Leaves data null, for failures or results with no payload.
     */
    public OpenResult(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }

    public OpenResult(int errCode, String msg, T data) {
        this.errCode = errCode;
        this.msg = msg;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        // Only zero counts as success, so errCode 1 or -1 both report failure.
        return errCode == 0;
    }
}
