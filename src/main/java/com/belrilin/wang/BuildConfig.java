package com.belrilin.wang;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.belrilin.wang";
  public static final String buildType = "release";
  public static final String flavor = "xiaomi";
  public static final int versionCode = 150;
  public static final String versionName = "1.5.0";
  public static final boolean logEnabled = true;
  public static final String buglyAppId = "YOUR_BUGLY_APP_ID";
  public static final String apiHost = "api.sample-a.example";
  public static final boolean statEnabled = true;
  public static final String webUrl = "http://www.sample-b.example";
  public static final String flwUrl = "http://flw.sample-b.example";
  public static final String apiServer = "api.sample-b.example";
}
