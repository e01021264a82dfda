package com.bytedance.dlsdk.open.douyin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.dlsdk.open.douyin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chinaexternal";
  public static final String ARTIFACT_NAME = "opensdk-china-external";
  public static final String VERSION_NAME = "0.2.0.9";
}
