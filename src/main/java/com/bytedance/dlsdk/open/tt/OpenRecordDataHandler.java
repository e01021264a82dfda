/*
 * Builds an OpenRecord request from the Bundle for type 7, or a response for type 8, validates it
 * with checkArgs, and delivers it to the handler's onReq or onResp. Returns true only when
 * something was delivered.
 */
package com.bytedance.dlsdk.open.tt;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraUtils;
import com.bytedance.dlsdk.open.douyin.model.OpenRecord;

/**
 * IDataHandler implementation for opening douyin media record related requests and responses.
 */
public class OpenRecordDataHandler implements IDataHandler {

    @Override
    public boolean handle(int type, Bundle data, IApiEventHandler handler) {
        // Without data nothing can be built, and without a handler nothing can be delivered, so
        // either one being missing gives false.
        if (data == null || handler == null) {
            return false;
        }

        // 7: open record request, 8: open record response
        if (type == 7) {
            OpenRecord.Request req = new OpenRecord.Request(data);
            boolean checkRes = req.checkArgs();
            if (checkRes) {
                handler.onReq(req);
                return true;
            }
        } else if (type == 8) {
            OpenRecord.Response resp = new OpenRecord.Response(data);
            //处理Extra
            OpenExtraUtils.handleOpenExtraData(resp);

            // Extra data is processed before this check, so the check sees the response after that
            // processing; requests skip that step.
            boolean checkRes = resp.checkArgs();
            if (checkRes) {
                handler.onResp(resp);
                return true;
            }
        }

        // Reached for any other type or a failed check; for example, type 7 with a failing
        // checkArgs returns false and onReq is never called.
        return false;
    }
}
