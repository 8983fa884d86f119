package com.zendanix.weatherlibrary;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class ForecastHolder {
  ImageView iconImage;
  ImageView backgroundImage;
  TextView titleText;
  TextView subtitleText;
  TextView temperatureText;
  ArrayList conditionList;
  ArrayList temperatureList;
  ArrayList timeList;
  ArrayList hourList;
  ArrayList dayList;
}
