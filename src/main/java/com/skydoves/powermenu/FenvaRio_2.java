package com.skydoves.powermenu;

public final class FenvaRio_2 {
  public static final boolean a = false;
  public static final String b = "com.skydoves.powermenu";
  public static final String c = "release";
  public static final String d = "";
  public static final int e = 17;
  public static final String f = "2.1.0";
}
