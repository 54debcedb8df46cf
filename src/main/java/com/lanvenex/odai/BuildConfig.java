package com.lanvenex.odai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanvenex.odai";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
  public static final String BK_CI_BUILD_ID = "b-2a2ddbc5c0c749eeaf6184f6b2540077";
  public static final boolean IS_BUILT_BY_RDM = true;
  public static final boolean IS_DEBUG_LOG_OPEN = false;
  public static final boolean MINI_APP_BY_RDM = false;
}
