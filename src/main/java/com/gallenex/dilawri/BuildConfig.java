package com.gallenex.dilawri;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.nct.MyDealerRewards";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "MyDealerRewards";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.6";
}
