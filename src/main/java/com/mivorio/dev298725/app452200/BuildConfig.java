package com.mivorio.dev298725.app452200;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mivorio.dev298725.app452200";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1033;
  public static final String VERSION_NAME = "3.0";
}
