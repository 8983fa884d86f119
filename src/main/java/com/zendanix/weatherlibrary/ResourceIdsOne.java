package com.zendanix.weatherlibrary;

public final class ResourceIdsOne {
  public static final int firstId = 2131165189;
  public static final int secondId = 2131165190;
}
