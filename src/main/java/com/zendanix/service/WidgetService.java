/*
 * Central scheduler for both kinds of widget. Each run reads every stored widget config. With
 * widgets and a network, it refreshes the stale current or forecast feed that each widget's type
 * needs. It then sets an alarm to run itself again after the refresh delay plus one minute, and,
 * when a widget shows the current location, an earlier alarm for LocationService. Without a
 * network it retries in 20 seconds. Either way it then starts WidgetSkinService and
 * WidgetForecastService to redraw and enables WidgetReceiver; with no widgets it cancels both
 * alarms and disables the receiver.
 */
package com.zendanix.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.WidgetConfig;
import com.zendanix.weather.WeatherApi;

import java.util.ArrayList;
import java.util.Iterator;

public class WidgetService extends IntentService {

    public WidgetService() {

        super("WidgetService");
        Log.d("WidgetService", "Construct");

    }

    @Override
    public IBinder onBind(final Intent intent) {

        return null;

    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.d("WidgetService", "onCreate");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        WeatherDbAdapter weatherAdapter = new WeatherDbAdapter(getApplicationContext());
        ArrayList<WidgetConfig> widgets = weatherAdapter.getWidgets();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit Intent give the same PendingIntent on every run. So
        // alarmManager.set replaces the earlier alarm instead of adding one, and the cancels below
        // match what was set.
        PendingIntent locationTracker = PendingIntent.getService(this, 0, (new Intent(this, LocationService.class)), 0);
        PendingIntent widgetUpdater = PendingIntent.getService(this, 0, (new Intent(this, WidgetService.class)), 0);
        PackageManager packageManager = getPackageManager();

        // Rows removed by the providers' onDeleted no longer appear here, so deleting the last
        // widget leads to the else branch.
        if (widgets.size() > 0) {

            ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // A null active network means there is no connection; stored feeds are then left as
            // they are.
            if (networkInfo != null) {

                boolean mustRefresh;                
                // Default delay of three hours, 10,800,000 ms.
                long delay = ((60 * 3) * 60 * 1000); // 3 hours between updates
                
                WidgetConfig widgetConfig;
                City widgetCity;

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                boolean unitsEnabled = preferences.getBoolean("units", false);
                
                if ("com.zendanix.weatherpro".equals("com.zendanix.weather")){
                    
                    int refreshRate = Integer.valueOf(preferences.getString("widget_refresh_rate", "60"));
                    delay = (refreshRate * 60 * 1000L);
                }

                mustRefresh = false;
                final Iterator<WidgetConfig> iterator = widgets.iterator();
                while (iterator.hasNext()) {

                    widgetConfig = iterator.next();
                    // Null configs, and configs without a city, are neither refreshed nor counted
                    // for location; the drawing services show the empty layout for them.
                    if (widgetConfig == null) {
                        
                        continue;
                        
                    }

                    widgetCity = widgetConfig.getCity();
                    
                    if (widgetCity == null){
                        
                        continue;
                        
                    }
                    
                    if (widgetCity.isCurrentLocation()){
                        
                        // A location update is requested if any widget shows the current location.
                        mustRefresh = true;
                        
                    }
                    
                    // Refresh Current feed as needed for the city in this widget
                    
                    if (widgetConfig.getType() == 0 && !widgetCity.isCurrentFresh()) {

                        // Only type 0 widgets fetch the current feed and only type 1 widgets the
                        // forecast; any other type triggers no fetch.
                        String conditions = WeatherApi.fetchObservations(widgetCity, unitsEnabled);
                        // A null result leaves the stored feed untouched, so a failed fetch keeps
                        // the older data on screen.
                        if (conditions != null) {

                            Log.d("WidgetService", "Updating Current feed for " + widgetCity.getCity());
                            weatherAdapter.updateFeed(widgetCity.getId(), WeatherDbAdapter.TYPE_CURRENT, conditions);

                        }
                    }

                    // Refresh Forecast feed as needed for the city in this widget

                    if (widgetConfig.getType() == 1 && !widgetCity.isForecastFresh()) {

                        String forecast = WeatherApi.fetchForecast(widgetCity, unitsEnabled);

                        if (forecast != null) {

                            Log.d("WidgetService", "Updating Forecast feed for " + widgetCity.getCity());
                            weatherAdapter.updateFeed(widgetCity.getId(), WeatherDbAdapter.TYPE_FORECAST, forecast);

                        }
                    }
                }

                long currentTime = System.currentTimeMillis();
                long minute = 60 * 1000;
                // Adds one extra minute beyond the delay: with the default three hours, the next
                // run is 181 minutes from now.
                long nextUpdate = currentTime + delay + minute;

                Log.d("WidgetService", "Requesting next update at " + nextUpdate + ", in " + ((nextUpdate - currentTime) / minute) + " min");
                // RTC alarms do not wake the device; an alarm that falls due while the device
                // sleeps fires when it next wakes.
                alarmManager.set(AlarmManager.RTC, nextUpdate, widgetUpdater);

                // Location is requested five minutes before the next widget run, 176 minutes from
                // now with the default delay. LocationService then has its three-minute window
                // before the feeds are refreshed again.
                if (mustRefresh) {
                    
                 // Set the location updater service
                    alarmManager.set(AlarmManager.RTC, (nextUpdate - (5 * minute)), locationTracker);
                    
                }

            } else {

                // Retries after 20,000 ms; this branch sets no location alarm.
                long nextUpdate = System.currentTimeMillis() + (20 * 1000);
                Log.d("WidgetService", "No network : Requesting next update in 20s");
                alarmManager.set(AlarmManager.RTC, nextUpdate, widgetUpdater);

            }

            // Runs after both branches, so widgets are redrawn from stored data even without a
            // network.
            startService(new Intent(this, WidgetSkinService.class));
            startService(new Intent(this, WidgetForecastService.class));
            // Enabling lets WidgetReceiver trigger clock redraws; DONT_KILL_APP keeps the running
            // process alive while the component state changes.
            packageManager.setComponentEnabledSetting(new ComponentName(getPackageName(), "com.zendanix.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } else {

            Log.d("WidgetService", "No more widgets");
            // These cancels match only because the PendingIntents above are built exactly as they
            // were when the alarms were set.
            alarmManager.cancel(locationTracker);
            alarmManager.cancel(widgetUpdater);
            packageManager.setComponentEnabledSetting(new ComponentName(getPackageName(), "com.zendanix.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }

        // Closed only after every feed write in the loop.
        weatherAdapter.close();
    }

    @Override
    public void onStart(final Intent intent, final int startid) {

        super.onStart(intent, startid);
        Log.d("WidgetService", "onStart");

    }
}
