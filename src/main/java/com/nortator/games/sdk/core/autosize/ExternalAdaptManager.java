package com.nortator.games.sdk.core.autosize;

/**
 * 管理不由本 SDK 编写、需放弃适配的页面（如第三方 SDK 的 Activity）。The SDK adapts only its own
 * pages, each of which asks for it (CustomAdapt, AutoSizeCompat); no other activity is adapted, so
 * a cancelled one needs nothing more.
 */
public class ExternalAdaptManager {

    /**
     * 放弃适配该 Activity，可链式调用
     */
    public ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        // Only returns this, so several classes can be passed in one chained call.
        return this;
    }
}
