package com.zendanix.weatherlibrary;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class ForecastHolder {
  ImageView iconImage;
  ImageView backgroundImage;
  TextView titleText;
  TextView subtitleText;
  TextView temperatureText;
  ArrayList<ImageView> conditionList;
  ArrayList<TextView> temperatureList;
  ArrayList<TextView> timeList;
  ArrayList<TextView> hourList;
  ArrayList<RelativeLayout> dayList;
}
