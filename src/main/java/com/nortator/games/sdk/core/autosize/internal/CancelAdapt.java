package com.nortator.games.sdk.core.autosize.internal;

/**
 * 用于放弃适配, 实现此接口的对象将保持自身原有的 DisplayMetrics 参数
 */
public interface CancelAdapt {
}
