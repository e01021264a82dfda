/*
 * Models a share-to-contact request and its response as objects that convert to and from Android
 * Bundles, building on the tt BaseApi request and response types. A request carries up to three
 * optional payloads: a join-group object, media content and an HTML object.
 */
package com.bytedance.dlsdk.open.douyin;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.base.JoinGroupObject;
import com.bytedance.dlsdk.open.aweme.base.MediaContent;
import com.bytedance.dlsdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact extends com.bytedance.dlsdk.open.tt.BaseApi {

    public static class Request extends com.bytedance.dlsdk.open.tt.BaseApi.BaseRequest {
        public JoinGroupObject mJoinGroupObject;
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;
        public Request() {
            super();
        }
        public Request(Bundle bundle) {
            super(bundle);

            fromBundle(bundle);
        }
        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // The join-group object is read from the bundle after the base fields.
            this.mJoinGroupObject = JoinGroupObject.unserialize(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // Each payload is written only when present. Media is written only if both the content
            // and its inner media object are non-null.
            if (this.mJoinGroupObject != null)
                this.mJoinGroupObject.serialize(bundle);
            if (this.mMediaContent != null && this.mMediaContent.mMediaObject != null)
                this.mMediaContent.mMediaObject.serialize(bundle);
            if (this.htmlObject != null)
                this.htmlObject.serialize(bundle);
        }
    }

    public static class Response extends com.bytedance.dlsdk.open.tt.BaseApi.BaseResponse {
        public Response() {
            super();
        }

        /**
         * Builds an empty base response, then fills it from the bundle.
         */
        public Response(Bundle bundle) {
            super();
            fromBundle(bundle);
        }
    }

}
