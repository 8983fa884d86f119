/*
 * Holds view references for one forecast layout: single views for the current conditions and lists
 * of views for the repeated day entries.
 */
package com.zendanix.weatherlibrary;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class ForecastHolder {
  ImageView iconImage;
  ImageView backgroundImage;
  TextView titleText;
  TextView temperatureText;
  TextView detailsText;
  ArrayList<ImageView> conditionList;
  ArrayList<TextView> minTempList;
  ArrayList<TextView> maxTempList;
  ArrayList<TextView> dayNameList;
  ArrayList<RelativeLayout> dayList;
}
