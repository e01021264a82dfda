// Stand-in for the Douyin open SDK's ContactHtmlObject (vendor SDK, not served): a web link sent
// to a Douyin contact.
package com.bytedance.dlsdk.open.douyin.model;

import android.os.Bundle;

public class ContactHtmlObject {

    private String html;
    private String title;
    private String discription;
    private String thumbUrl;

    public void setHtml(String html) {
        this.html = html;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void serialize(Bundle bundle) {
        bundle.putString("_dlsdk_params_html", html);
        bundle.putString("_dlsdk_params_html_title", title);
        bundle.putString("_dlsdk_params_html_description", discription);
        bundle.putString("_dlsdk_params_html_thumb_url", thumbUrl);
    }
}
