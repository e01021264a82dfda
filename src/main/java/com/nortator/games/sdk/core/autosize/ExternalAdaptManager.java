package com.nortator.games.sdk.core.autosize;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理不由本 SDK 编写、需放弃适配的页面（如第三方 SDK 的 Activity）。
 */
public class ExternalAdaptManager {

    private final List<String> mCancelAdaptList = new ArrayList<>();

    /**
     * 放弃适配该 Activity，可链式调用
     */
    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        if (targetClass != null && !mCancelAdaptList.contains(targetClass.getCanonicalName())) {
            mCancelAdaptList.add(targetClass.getCanonicalName());
        }
        return this;
    }

    public synchronized boolean isCancelAdapt(Class<?> targetClass) {
        return targetClass != null && mCancelAdaptList.contains(targetClass.getCanonicalName());
    }
}
