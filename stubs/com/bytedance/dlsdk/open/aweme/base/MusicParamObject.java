// Stand-in for the Douyin open SDK's MusicParamObject (vendor SDK, not served): the music of a
// post; an empty one lets the user choose.
package com.bytedance.dlsdk.open.aweme.base;

public class MusicParamObject {
}
