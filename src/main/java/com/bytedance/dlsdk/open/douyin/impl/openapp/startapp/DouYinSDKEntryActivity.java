/*
 * Receives a response intent, lets DouYinOpenApi parse it and call back into this handler, and
 * finishes within the same onCreate. Parsed responses go to OpenAppManager.handleResp, which
 * matches them to the pending request started by startOpenApp.
 */
package com.bytedance.dlsdk.open.douyin.impl.openapp.startapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.douyin.DouYinOpenApi2;
import com.bytedance.dlsdk.open.douyin.api.DouYinOpenApi;

public class DouYinSDKEntryActivity extends Activity implements IApiEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApi api = DouYinOpenApi2.create(this);
        // finish() runs whether or not an API instance was created, so the activity closes even
        // when the intent goes unhandled.
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        OpenAppManager.getInstance().handleResp(this, baseResp);
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}
