/*
 * Receives WeChat SDK callbacks: each request or response goes to the base handler and then to
 * DLUnion, after which the activity finishes at once; a new intent finishes it without being
 * forwarded.
 */
package com.nortator.chinachess.wxapi;

import android.content.Intent;

import com.nortator.games.sdk.core.ui.WeChatHandlerActivity;
import com.nortator.games.sdk.payunion.DLUnion;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class WXEntryActivity  extends WeChatHandlerActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        DLUnion.onResp(resp);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        DLUnion.onReq(req);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
