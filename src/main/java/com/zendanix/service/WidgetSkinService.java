/*
 * Draws the clock-and-conditions widgets and keeps their clock current. Each run loads the stored
 * config of every WidgetSkinProvider widget and builds either the empty layout or the skin layout.
 * The skin layout holds hour and minute digits as skin images, an AM or PM image in 12-hour mode,
 * the date, the city name, the current temperature with a max/min summary, a condition icon, and a
 * tap action that opens HomeActivity on that city. While any widget exists, it sets an alarm to
 * run again at the next whole minute; with none it cancels that alarm.
 */
package com.zendanix.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.DayForecast;
import com.zendanix.forecast.WidgetConfig;
import com.zendanix.receiver.WidgetSkinProvider;
import com.zendanix.weatherlibrary.HomeActivity;
import com.zendanix.weatherlibrary.LayoutIds;
import com.zendanix.weatherlibrary.ResId;
import com.zendanix.weatherlibrary.StringIds;

import java.util.Calendar;

public class WidgetSkinService extends IntentService {

    public WidgetSkinService() {

        super("WidgetSkinService");
        Log.d("WidgetSkinService", "Construct");

    }

    @Override
    public IBinder onBind(final Intent intent) {

        return null;

    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d("WidgetSkinService", "onCreate");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("WidgetSkinService", "onDestroy");

    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(this, WidgetSkinProvider.class));

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same request code and Intent on every run give the same PendingIntent, so each set
        // replaces the pending alarm and the cancel below matches it.
        PendingIntent widgetUpdater = PendingIntent.getService(this, 0, (new Intent(this, WidgetSkinService.class)), 0);

        if (appWidgetIds.length > 0) {

            // One database adapter is opened and closed per widget, and the config is read into
            // memory before any view is built.
            for (int appWidgetId : appWidgetIds) {

                Log.d("WidgetSkinService", "updating widget #" + appWidgetId);

                RemoteViews remoteViews = null;

                Log.d("WidgetSkinProvider", "Retrieving widget id #" + appWidgetId);
                WeatherDbAdapter weatherAdapter = new WeatherDbAdapter(this);
                WidgetConfig widgetConfig = weatherAdapter.getWidget(appWidgetId);
                weatherAdapter.close();

                if (widgetConfig == null) {

                    // A missing config and a missing city both give the empty layout, so every id
                    // in the loop still gets a layout pushed at the end.
                    remoteViews = new RemoteViews(getPackageName(), LayoutIds.emptyWidget);

                } else {

                    City city = widgetConfig.getCity();

                    if (city == null) {
                        // No city configured
                        remoteViews = new RemoteViews(getPackageName(), LayoutIds.emptyWidget);
                    } else {

                        remoteViews = new RemoteViews(getPackageName(), LayoutIds.skinWidget);

                        // The images are loaded from the skin's URIs, so each skin supplies its
                        // own background and digit images.
                        remoteViews.setImageViewUri(ResId.background, widgetConfig.getSkin().getPortraitBgUri());
                        remoteViews.setImageViewUri(ResId.foreground, widgetConfig.getSkin().getLandscapeBgUri());

                        Log.d("WidgetSkinProvider", "Location found : " + city.getCity());

                        int hour, rest;
                        int minutes;
                        long time;
                        Calendar now = Calendar.getInstance();

                        minutes = now.get(Calendar.MINUTE);

                        // Follows the device's 12/24-hour setting on every run, so a change shows
                        // on the next minute's redraw.
                        if (DateFormat.is24HourFormat(this)) {

                            hour = now.get(Calendar.HOUR_OF_DAY);
                            // In 24-hour mode HOUR_OF_DAY gives 0 to 23 and the AM/PM view is
                            // hidden.
                            remoteViews.setViewVisibility(ResId.amPm, View.GONE);

                        } else {

                            // Calendar.HOUR gives 0 to 11, and 0 is shown as 12, so both midnight
                            // and noon read 12.
                            hour = now.get(Calendar.HOUR);
                            if (hour == 0) {
                                hour = 12;
                            }

                            // Any value other than Calendar.AM selects the PM image.
                            if (now.get(Calendar.AM_PM) == Calendar.AM) {
                                remoteViews.setImageViewUri(ResId.amPm, widgetConfig.getSkin().getAmClockUri());
                            } else {
                                remoteViews.setImageViewUri(ResId.amPm, widgetConfig.getSkin().getPmClockUri());
                            }

                            remoteViews.setViewVisibility(ResId.amPm, View.VISIBLE);
                        }

                        // Splits the hour into two digit images, so getClockImage only ever gets 0
                        // to 9. An hour of 7 gives tens 0 and units 7; 14 gives rest 4 and tens
                        // (14 - 4) / 10 = 1. Hours under 10 always show a leading zero image.
                        if (hour < 10) {
                            remoteViews.setImageViewUri(ResId.hourTens, widgetConfig.getSkin().getClockImage(0));
                            remoteViews.setImageViewUri(ResId.hourUnits, widgetConfig.getSkin().getClockImage(hour));
                        } else {
                            rest = hour % 10;
                            remoteViews.setImageViewUri(ResId.hourTens, widgetConfig.getSkin().getClockImage((hour - rest) / 10));
                            remoteViews.setImageViewUri(ResId.hourUnits, widgetConfig.getSkin().getClockImage(rest));
                        }

                        // Minutes use the same split: 5 shows 0 and 5, and 38 shows 3 and 8.
                        if (minutes < 10) {
                            remoteViews.setImageViewUri(ResId.minuteTens, widgetConfig.getSkin().getClockImage(0));
                            remoteViews.setImageViewUri(ResId.minuteUnits, widgetConfig.getSkin().getClockImage(minutes));
                        } else {
                            rest = minutes % 10;
                            remoteViews.setImageViewUri(ResId.minuteTens, widgetConfig.getSkin().getClockImage((minutes - rest) / 10));
                            remoteViews.setImageViewUri(ResId.minuteUnits, widgetConfig.getSkin().getClockImage(rest));
                        }

                        // Date

                        time = now.getTimeInMillis();
                        // Abbreviated weekday, abbreviated month and two-digit day of month, taken
                        // from the same Calendar instant as the clock digits.
                        remoteViews.setTextViewText(ResId.date, DateFormat.format("EEE, MMM dd", time));
                        remoteViews.setTextColor(ResId.date, widgetConfig.getTextColor());

                        int locationId;
                        // The current location is drawn in its own view. Only the chosen view is
                        // made visible.
                        if (widgetConfig.getCity().isCurrentLocation()){
                            
                            locationId = ResId.selectedLocation;
                        
                        } else {
                            
                            locationId = ResId.location;
                        }
                        
                        // The view not chosen keeps the visibility the layout gives it.
                        remoteViews.setTextViewText(locationId, widgetConfig.getCity().getCity());
                        remoteViews.setViewVisibility(locationId, View.VISIBLE);
                        remoteViews.setTextColor(locationId, widgetConfig.getTextColor());

                        // Set the first forecast containing the current conditions

                        DayForecast forecast = widgetConfig.getCity().getCurrentConditions();

                        // The current temperature comes from getCurrentConditions, and the summary
                        // below uses the same object's max and min texts.
                        remoteViews.setTextViewText(ResId.temperature, forecast.getTemperatureText());
                        remoteViews.setTextColor(ResId.temperature, widgetConfig.getTextColor());

                        // The two texts are passed as format arguments to the widgetSummary string
                        // resource, which decides their order and the words around them.
                        String summary = getResources().getString(StringIds.widgetSummary, forecast.getMaxTempText(), forecast.getMinTempText());
                        remoteViews.setTextViewText(ResId.summary, summary);
                        remoteViews.setTextColor(ResId.summary, widgetConfig.getTextColor());

                        if (forecast.getIcon() != null) {

                            // Without an icon, the condition image keeps what the layout defines.
                            remoteViews.setImageViewResource(ResId.condition, forecast.getNightIcon());

                        }

                        // Pending intent
                        Intent go = new Intent(this, HomeActivity.class);
                        go.putExtra("selected_id", widgetConfig.getCity().getId());
                        // Unique action per build, as in WidgetForecastProvider. Otherwise every
                        // widget would share one PendingIntent with request code 0, and
                        // FLAG_UPDATE_CURRENT would make every tap open the last city drawn.
                        go.setAction("DUMMY" + System.currentTimeMillis());
                        PendingIntent goIntent = PendingIntent.getActivity(this, 0, go, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(ResId.widget, goIntent);

                    }
                }

                // Pushed for every id, including those given the empty layout.
                widgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

            // Set a new update for each minute

            long currentTime = System.currentTimeMillis();
            int minute = 60 * 1000;
            // Rounds up to the next whole minute so the digits change on the boundary. At 125,000
            // ms the remainder is 5,000, so the alarm is set for 125,000 + 55,000 = 180,000 ms. On
            // an exact boundary the remainder is 0 and the alarm falls a full minute later.
            long nextUpdate = currentTime + (minute - (currentTime % minute));

            // RTC alarms do not wake the device, so a clock that falls due while the device sleeps
            // is redrawn when it next wakes.
            alarmManager.set(AlarmManager.RTC, nextUpdate, widgetUpdater);

        } else {

            // With no widgets left, cancelling ends the chain of per-minute redraws.
            alarmManager.cancel(widgetUpdater);

        }
    }

    @Override
    public void onStart(final Intent intent, final int startid) {

        super.onStart(intent, startid);
        Log.d("WidgetSkinService", "onStart");

    }
}
