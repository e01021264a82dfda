package com.nortator.games.sdk.core.autosize.unit;

/**
 * 亚单位选择
 */
public enum Subunits {
    /**
     * 不使用亚单位
     */
    NONE,
    /**
     * 使用 Point 作为亚单位
     */
    PT,
    /**
     * 使用 Inch 作为亚单位
     */
    IN,
    /**
     * 使用 Millimeter 作为亚单位
     */
    MM
}
