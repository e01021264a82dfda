package com.nortator.games.sdk.core.autosize;

/**
 * 屏幕适配入口：PlatformUtils.initAutoSize 初始化 AutoSizeConfig 之后才进行适配。
 */
public final class AutoSize {

    private AutoSize() {
    }

    /**
     * @return AutoSizeConfig 是否已初始化（已知屏幕尺寸与初始 density）
     */
    public static boolean checkInit() {
        // mInitDensity starts at -1 and the screen width at 0. Both stay that way until
        // AutoSizeConfig.init runs.
        return AutoSizeConfig.getInstance().getInitDensity() > 0 && AutoSizeConfig.getInstance().getScreenWidth() > 0;
    }
}
