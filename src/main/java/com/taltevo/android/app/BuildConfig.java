package com.taltevo.android.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.taltevo.android.kecangroup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorZhiChuangYuan";
  public static final int VERSION_CODE = 2020112514;
  public static final String VERSION_NAME = "7.8.5";
  public static final String GIT_REVISION = "6a05baf6b5c1c4593ab714e12d5ab62999e0ba36";
}
