package com.nortator.games.sdk.share.core.framework;

/**
 * 分享内容类型
 */
public class ShareContentType {

    /**
     * These values are stored under the shareType key of ShareInfo. A value of 0 means unset.
     */
    public static final int TEXT = 1;//文本
    public static final int IMAGE = 2;//图片
    public static final int WEBPAGE = 3;//网页
    public static final int MINI_PROGRAM = 4;//小程序
    public static final int VIDEO = 5;//视频
}
