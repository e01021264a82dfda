/*
 * One host network call: its request, executing it for a response, or cancelling it.
 */
package com.bytedance.dlsdk.open.aweme.core.net;

/**
 * 网络调用抽象，实现类最终会和host层打通技术栈
 */
public interface IOpenHostNetCall {
    OpenHostRequest getRequest();

    OpenHostResponse execute();

    void cancel();
}
