package com.nortator.games.sdk.share.core.framework;

/**
 * 分享平台
 */
public class SharePlatform {

    /**
     * These ids are passed to DLShare.share as the platform argument. The gap between 1 and 6 is
     * not assigned here.
     */
    public static final int WECHAT_SESSION = 0;//微信 - 会话列表（好友）
    public static final int WECHAT_TIMELINE = 1;//微信 - 朋友圈
    public static final int CHANGLIAN = 6;//畅连
    public static final int DOUYIN_SESSION = 7;//抖音 - 会话列表
    public static final int DOUYIN_DAILY = 8;//抖音 - 日常分享
    public static final int DOUYIN_PUBLISH = 9;//抖音 - 分享到发布页
}
