package com.zomato.chatsdk.chatcorekit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean EXTERNAL = true;
  public static final String BUILD_TYPE = "external";
  public static final String LIBRARY_PACKAGE_NAME = "com.zomato.chatsdk.chatcorekit";
  public static final String NETWORK_VERSION_NAME = "0.23.0";
  public static final Integer VERSION_CODE = 1710006580;
  public static final String VERSION_NAME = "0.67.5";
}
