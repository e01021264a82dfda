/*
 * Receives the result of a Douyin share. onCreate creates a DouYinOpenApi and hands it the
 * launching intent, with this activity as the event handler. onResp reduces the response to one
 * code, maps that code to 0, 1 or 2 for the share callback held by DouYin, and closes the
 * activity. onReq ignores requests, and onErrorIntent only logs.
 */
package com.nortator.games.sdk.share.douyin.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.share.Share;
import com.bytedance.dlsdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.dlsdk.open.douyin.ShareToContact;
import com.bytedance.dlsdk.open.douyin.api.DouYinOpenApi;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.utils.ShareDataReport;
import com.nortator.games.sdk.share.core.utils.ShareLog;

public class DouYinHandlerActivity extends Activity implements IApiEventHandler {


    /**
     * Created in onCreate and used only there, to dispatch the launch intent.
     */
    private DouYinOpenApi douYinOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // The API must exist before handleIntent, since this activity is passed in as the
        // IApiEventHandler that receives onReq, onResp or onErrorIntent.
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        // Stays 0 when the response is neither share type, and 0 then falls through to result 1.
        int subErrorCode = 0;
        if(baseResp instanceof Share.Response){
            Share.Response response = (Share.Response) baseResp;
            ShareDataReport.sharedInstance().i("设置抖音回调接口-分享回调","errorCode"+ baseResp.errorCode + ", errorMessage : "+baseResp.errorMsg+ ", subErrorCode"+response.subErrorCode+", state : "+response.state);
            ShareLog.i("处理抖音分享结果, errorCode"+ baseResp.errorCode + ", errorMessage : "+baseResp.errorMsg+ ", subErrorCode"+response.subErrorCode+", state : "+response.state);
            // Share responses are judged by their subErrorCode, while ShareToContact responses
            // below are judged by errorCode, so both feed the same switch.
            subErrorCode = response.subErrorCode;
        } else if(baseResp instanceof ShareToContact.Response){
            ShareDataReport.sharedInstance().i("设置抖音回调接口-分享回调",", errorCode"+ baseResp.errorCode + ", errorMessage : "+baseResp.errorMsg);
            ShareLog.i("处理抖音分享结果, errorCode"+ baseResp.errorCode + ", errorMessage : "+baseResp.errorMsg);
            subErrorCode = baseResp.errorCode;
        }

        OnShareCallback shareCallback = DouYin.getShareCallback();
        if(shareCallback != null){
            // Example: a code of 20000 gives onResult(0), 20013 gives onResult(2), and any other
            // value, including the unset 0, gives onResult(1).
            switch (subErrorCode){
                case 20000:
                    shareCallback.onResult(0);
                    break;
                case 20013:
                    shareCallback.onResult(2);
                    break;
                default:
                    shareCallback.onResult(1);
                    break;
            }
        }
        // Runs even when no callback is registered, so the activity closes after every response.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // Only logs: this path neither calls the share callback nor finishes the activity.
        ShareLog.e("Intent异常");
    }

}
