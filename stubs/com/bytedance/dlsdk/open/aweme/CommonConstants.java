// Stand-in for the Douyin open SDK's CommonConstants (vendor SDK, not served): how the SDK picks
// the Douyin app to call.
package com.bytedance.dlsdk.open.aweme;

public class CommonConstants {

    public enum InvokeStrategy {
        /** Any installed app of the Douyin family. */
        AUTO
    }
}
