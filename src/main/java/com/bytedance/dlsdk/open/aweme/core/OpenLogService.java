/*
 * Host logging at debug, info, warning and error levels, each with a tag and message.
 */
package com.bytedance.dlsdk.open.aweme.core;

/**
 * 日志
 */
public interface OpenLogService extends IOpenService {
    void d(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
}
