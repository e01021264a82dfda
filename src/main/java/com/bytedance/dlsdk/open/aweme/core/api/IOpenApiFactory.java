/*
 * Builds one IOpenApi type from a context and names that type for registry lookup.
 */
package com.bytedance.dlsdk.open.aweme.core.api;

import android.content.Context;

public interface IOpenApiFactory<T extends IOpenApi> {

    /**
     * 传入context获取当前可支持的api
     */
    T createApi(Context context);

    /**
     * 该工厂创建的api类型
     */
    Class<T> apiClass();
}
