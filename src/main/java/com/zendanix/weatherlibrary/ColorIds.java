/*
 * Names the R ids of the forecastTempDay and forecastTempNight colour resources.
 */
package com.zendanix.weatherlibrary;

public final class ColorIds {
  public static final int forecastTempDay = R.color.forecastTempDay;
  public static final int forecastTempNight = R.color.forecastTempNight;
}
