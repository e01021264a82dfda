package com.nortator.games.sdk.data;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.nortator.games.sdk.data";
  public static final String BUILD_TYPE = "release";
  public static final String API_URL = "http://203.0.113.52";
  public static final boolean DEBUG_ONLY =5 % 2 != 1;
  public static final int false_ = 0;
  public static final int true_ = 1;
}
