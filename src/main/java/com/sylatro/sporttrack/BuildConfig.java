package com.sylatro.sporttrack;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylatro.sporttrack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "FreeVersion";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "4.2.0-2";
}
