// Stand-in for the Douyin open SDK's Share (vendor SDK, not served): a post or daily share
// (request type 3) and Douyin's answer to it (type 4).
package com.bytedance.dlsdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.base.MediaContent;
import com.bytedance.dlsdk.open.aweme.base.ShareParam;

import java.util.ArrayList;

public class Share {

    public static final int TYPE_REQUEST = 3;
    public static final int TYPE_RESPONSE = 4;

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        /** 0 = publish page, 1 = daily. */
        public int shareToType;
        public ArrayList<String> mHashTagList;
        public boolean newShare;
        public ShareParam shareParam;
        public boolean shareToPublish;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (mMediaContent != null && mMediaContent.mMediaObject != null) {
                mMediaContent.mMediaObject.serialize(bundle);
            }
            bundle.putInt("_dlsdk_params_share_to_type", shareToType);
            bundle.putStringArrayList("_dlsdk_params_hashtag_list", mHashTagList);
            bundle.putBoolean("_dlsdk_params_new_share", newShare);
            bundle.putBoolean("_dlsdk_params_share_to_publish", shareToPublish);
            if (shareParam != null && shareParam.titleObject != null) {
                bundle.putString("_dlsdk_params_short_title", shareParam.titleObject.shortTitle);
                bundle.putString("_dlsdk_params_title", shareParam.titleObject.title);
            }
        }
    }

    public static class Response extends BaseResp {
        public int subErrorCode;
        public String state;

        public Response() {
        }

        public Response(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            subErrorCode = bundle.getInt("_dlsdk_params_sub_error_code");
            state = bundle.getString("_dlsdk_params_state");
        }
    }
}
