package com.melretia.jwgly.azjianti666;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melretia.jwgly.azjianti";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2012312028;
  public static final String VERSION_NAME = "";
}
