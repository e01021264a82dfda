package com.nortator.games.sdk.core.autosize.internal;

/**
 * 定制当前页面的设计尺寸和适配方向
 */
public interface CustomAdapt {

    /**
     * @return true 表示以宽度为基准进行适配, false 表示以高度为基准进行适配
     */
    boolean isBaseOnWidth();

    /**
     * @return 适配时需要使用的设计图尺寸 (dp)
     */
    float getSizeInDp();
}
