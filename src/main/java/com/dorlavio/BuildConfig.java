package com.dorlavio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.dorlavio";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorlavio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String RNAPPVERSION_BUILD_NAME = "1.0";
  public static final String RNAPPVERSION_BUILD_CODE = "1";
  public static final String RNAPPVERSION_BUILD_TIME = "1663852098011";
}
