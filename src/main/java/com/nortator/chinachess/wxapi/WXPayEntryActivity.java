package com.nortator.chinachess.wxapi;

import android.content.Intent;

import com.nortator.games.sdk.core.ui.WeChatHandlerActivity;
import com.nortator.games.sdk.paywx.DLWX;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

/**
 * Receives WeChat's pay results, passes them to the base class and DLWX, then closes at once so no
 * blank screen stays visible.
 */
public class WXPayEntryActivity extends WeChatHandlerActivity {

    @Override
    public void onResp(BaseResp resp) {
        // The base class handles the response first, then DLWX gets the same object; finish comes
        // last and ends this entry screen.
        super.onResp(resp);
        DLWX.onResp(resp);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        DLWX.onReq(req);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A repeated launch is passed up to the base class, and then the screen closes.
        super.onNewIntent(intent);
        finish();
    }
}
