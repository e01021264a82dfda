/*
 * Turns a Bundle into a ShareToContact request for type 5 or a response for type 6. Each object
 * must pass checkArgs before it goes to the handler's onReq or onResp, and the boolean result
 * shows whether it was delivered.
 */
package com.bytedance.dlsdk.open.tt;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraUtils;
import com.bytedance.dlsdk.open.douyin.ShareToContact;

public class ShareToContactDataHandler implements IDataHandler {

    @Override
    public boolean handle(int type, Bundle data, IApiEventHandler handler) {
        if (data == null || handler == null) {
            return false;
        }

        // 5: share to contact request, 6: share to contact response
        if (type == 5) {
            // Held as BaseReq, since only the base-type checkArgs and handler.onReq are used on
            // it.
            BaseReq req = new ShareToContact.Request(data);
            boolean checkRes = req.checkArgs();
            if (checkRes) {
                handler.onReq(req);
                return true;
            }
        } else if (type == 6) {
            BaseResp resp = new ShareToContact.Response(data);
            //处理Extra
            OpenExtraUtils.handleOpenExtraData(resp);

            // The response's extra data is handled above before this validation runs; requests are
            // validated as built.
            boolean checkRes = resp.checkArgs();
            if (checkRes) {
                handler.onResp(resp);
                return true;
            }
        }

        // Any type other than 5 or 6, or a failed checkArgs, ends here, and the handler is not
        // called.
        return false;
    }
}
