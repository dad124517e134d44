package com.zomato.kits.zcommonscore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zomato.kits.zcommonscore";
  public static final String BUILD_TYPE = "external";
  public static final String NETWORK_VERSION_NAME = "0.25.0";
  public static final boolean EXTERNAL = true;
  public static final Integer VERSION_CODE = 1710005910;
  public static final String VERSION_NAME = "0.59.3";
}
