/*
 * Platform whose doShare is empty, so a share through it sends nothing and reports no result.
 */
package com.nortator.games.sdk.share.wechat.platform;

import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;

/**
 * 微信朋友圈
 */
public class WeChatTimeline extends Platform {
    @Override
    protected void doShare(ShareInfo params) {
    }
}
