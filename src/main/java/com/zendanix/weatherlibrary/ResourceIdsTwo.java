package com.zendanix.weatherlibrary;

public final class ResourceIdsTwo {
  public static final int firstId = 2131099650;
  public static final int secondId = 2131099651;
}
