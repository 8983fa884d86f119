/*
 * Names the R ids of the sortLabels and sortValues array resources.
 */
package com.zendanix.weatherlibrary;

public final class ArrayIds {
  public static final int sortLabels = R.array.sortLabels;
  public static final int sortValues = R.array.sortValues;
}
