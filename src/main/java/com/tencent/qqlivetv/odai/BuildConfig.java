package com.tencent.qqlivetv.odai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqlivetv.odai";
  public static final String BUILD_TYPE = "release";
  public static final String BK_CI_BUILD_ID = "b-2a2ddbc5c0c749eeaf6184f6b2540077";
  public static final boolean IS_DEBUG_LOG_OPEN = false;
  public static final boolean IS_BUILT_BY_RDM = true;
  public static final boolean MINI_APP_BY_RDM = false;
}
