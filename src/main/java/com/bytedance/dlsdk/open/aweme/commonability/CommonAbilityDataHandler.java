/*
 * Rebuilds a common-ability request (type 9) or response (type 10) from a Bundle and passes it to
 * the event handler only when its checkArgs passes; the returned boolean tells the caller whether
 * the data was accepted.
 */
package com.bytedance.dlsdk.open.aweme.commonability;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraUtils;

public class CommonAbilityDataHandler implements IDataHandler {
    @Override
    public boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler) {
        if (bundle == null || eventHandler == null) {
            return false;
        }
        boolean result = false;
        if (type == 9) { //通知 onReq
            CommonAbility.Request req = new CommonAbility.Request(bundle);
            result = req.checkArgs();
            if (result) {
                eventHandler.onReq(req);
            }
        } else if (type == 10) { //通知 onResp
            BaseResp resp = new CommonAbility.Response(bundle);
            // Open extra data on the response is handled before the argument check and before the
            // handler is notified.
            OpenExtraUtils.handleOpenExtraData(resp);
            result = resp.checkArgs();
            if (result) {
                eventHandler.onResp(resp);
            }
        }

        // Any type other than 9 or 10 falls through with result still false, and the handler is
        // not called.
        return result;
    }
}
