// Stand-in for the WeChat OpenSDK, relocated into this package by the project (a vendor sign-in,
// share and pay service that is not rebuilt here): it answers as a phone without WeChat installed.
package com.nortator.games.sdk.wechat.modelmsg;

public final class WXMediaMessage {
    /**
     * The content of a message: text, web page, image, mini program or app data.
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
