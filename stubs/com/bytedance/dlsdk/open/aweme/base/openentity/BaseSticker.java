// Stand-in for the Douyin open SDK's BaseSticker (vendor SDK, not served): the base of the
// stickers of a post; a sticker without its own check is valid.
package com.bytedance.dlsdk.open.aweme.base.openentity;

public abstract class BaseSticker {

    public abstract int getType();

    public boolean checkArg() {
        return true;
    }
}
