/*
 * Holds the client key given at construction in a public, mutable field.
 */
package com.bytedance.dlsdk.open.douyin;

public class DouYinOpenConfig {

    public String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
