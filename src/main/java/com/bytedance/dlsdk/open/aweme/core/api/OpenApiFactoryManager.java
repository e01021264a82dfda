/*
 * Singleton registry of IOpenApi factories, keyed by the API class each one produces. Hosts
 * register factories; createOpenApi then finds the factory whose apiClass matches and builds an
 * instance from the given context.
 */
package com.bytedance.dlsdk.open.aweme.core.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenApiFactoryManager {

    private OpenApiFactoryManager() {}

    static class ApiFactoryManagerHolder {
        static final OpenApiFactoryManager instance = new OpenApiFactoryManager();
    }

    public static OpenApiFactoryManager getInst() {
        return ApiFactoryManagerHolder.instance;
    }


    /**
     * The key is the name of the factory's apiClass(), not the factory class, so a new factory for
     * the same API replaces the old one.
     */
    private final Map<String, IOpenApiFactory> apiInstanceMap = new ConcurrentHashMap<>();

    /**
     * 获取当前的factory
     */
    @SuppressWarnings("unchecked")
    private <T extends IOpenApiFactory> T getOpenFactory(Class<T> factoryClazz) {
        if (factoryClazz == null) {
            return null;
        }

        Object instance = apiInstanceMap.get(factoryClazz.getName());
        if (instance != null) {
            try {
                return (T) instance;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 抖开对外提供的api的能力
     * @param context 上下文
     */
    @SuppressWarnings("unchecked")
    public <T extends IOpenApi> T createOpenApi(Context context, Class<T> apiClass) {
        if (apiClass == null) {
            return null;
        }
        // Linear scan comparing Class objects by identity; with no matching factory, or none
        // registered, the result is null.
        for (IOpenApiFactory factory : apiInstanceMap.values()) {
            if (factory.apiClass() == apiClass) {
                return (T) factory.createApi(context);
            }
        }
        return null;
    }


    /**
     * 注册任意类型能力
     *
     * @param instance 指定实现类
     * @param <T>      类型泛型
     */
    public <T extends IOpenApiFactory> void registerOpenApiFactory(T instance) {
        if (instance == null) {
            return;
        }
        // apiClass() must not return null, since getName() would then throw a
        // NullPointerException.
        apiInstanceMap.put(instance.apiClass().getName(), instance);
    }
}
