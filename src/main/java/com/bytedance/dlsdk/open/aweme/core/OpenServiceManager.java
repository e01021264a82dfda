/*
 * Process-wide registry mapping each service interface to its host implementation. Hosts call
 * registerService first; getService returns null for a null or never-registered type.
 */
package com.bytedance.dlsdk.open.aweme.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenServiceManager {

    private static final String TAG = "OpenServiceManager";

    private OpenServiceManager() {}

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely when getInst first loads
     * this class.
     */
    static class ServiceManagerHolder {
        static final OpenServiceManager instance = new OpenServiceManager();
    }

    public static OpenServiceManager getInst() {
        return ServiceManagerHolder.instance;
    }


    /**
     * Keyed by the interface's fully qualified name, so re-registering an interface replaces its
     * implementation; ConcurrentHashMap rejects nulls, hence the guards.
     */
    private final Map<String, Object> serviceInstanceMap = new ConcurrentHashMap<>();

    /**
     * 获取真实能力
     */
    @SuppressWarnings("unchecked")
    public <T extends IOpenService> T getService(Class<T> service) {
        if (service == null) {
            return null;
        }
        // 直接获取，获取不到返回null
        Object instance = serviceInstanceMap.get(service.getName());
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
     * 注册任意类型能力
     *
     * @param service  指定类型
     * @param instance 指定实现类
     * @param <T> 类型泛型
     */
    public <T extends IOpenService> void registerService(Class<T> service, T instance) {
        if (service == null || instance == null) {
            return;
        }
        serviceInstanceMap.put(service.getName(), instance);
    }
}
