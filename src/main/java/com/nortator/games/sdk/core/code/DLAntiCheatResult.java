/*
 * Holds four negative int result codes, -4101 to -4104, as public constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.nortator.games.sdk.core.code;

public final class DLAntiCheatResult {

    /**
     * 参数错误
     */
    public static final int INVALID_ARGUMENT = -4101;

    /**
     * 连接维护中心服务器失败
     */
    public static final int CONNECTION_FAILED = -4102;

    /**
     * 在与维护中心服务器通信过程中异常断开
     * 业务侧调用API，如果没有收到回调，则需要重新调用init方法，重新连接服务器
     */
    public static final int DISCONNECTED = -4103;

    /**
     * SDK内部逻辑错误
     * 业务侧不需要处理
     */
    public static final int PROTOCOL_ERROR = -4104;


    private DLAntiCheatResult() {
    }
}
