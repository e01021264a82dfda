package com.bytedance.dlsdk.open.aweme.core.api;

/**
 * 标准接口
 */
public interface IOpenApi {

}
