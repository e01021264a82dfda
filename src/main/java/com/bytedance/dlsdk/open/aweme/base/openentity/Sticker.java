/*
 * Abstract layer between BaseSticker and the concrete sticker types; it adds no members.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

public abstract class Sticker extends BaseSticker {
}
