package com.bytedance.dlsdk.open.aweme.core;

/**
 * 属性存取、回调等分离的gecko、ttsdk能力可以中转封装后提供给开放能力
 */
public interface IOpenService {

}
