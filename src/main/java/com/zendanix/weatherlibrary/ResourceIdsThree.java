/*
 * Holds two fixed integer identifiers as compile-time constants for other classes.
 */
package com.zendanix.weatherlibrary;

public final class ResourceIdsThree {
  public static final int firstId = 2130968576;
  public static final int secondId = 2130968577;
}
