package com.nortator.games.sdk.page.cache;

/**
 * 自定义拦截规则接口
 */
public interface ResourceInterceptor {

    /**
     * 自定义拦截规则
     * @param url 资源链接
     * @return true 进行资源拦截（不访问网络，采用缓存策略），false 具体情况采用HttpCache的机制自己判断
     */
    boolean interceptor(String url);
}
