/*
 * Refreshes the weather of every stored location in the background. Each intent is handled on the
 * IntentService worker thread: it broadcasts WEATHER_STARTED and fetches, through WeatherApi, only
 * the feeds the city reports as stale. It writes them to the database and then broadcasts
 * WEATHER_FINISHED. The units preference is read once per service instance.
 */
package com.zendanix.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.weather.WeatherApi;

import java.util.ArrayList;

public class WeatherService extends IntentService {

    /**
     * Set from the "units" preference in onCreate and passed to every WeatherApi call; a
     * preference change reaches the fetches only once a new instance is created.
     */
    private boolean unitsEnabled = false;


    public WeatherService() {

        super("WeatherService");
        Log.d("WeatherService", "Construct");
    }

    @Override
    public void onCreate() {

        super.onCreate();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unitsEnabled = preferences.getBoolean("units", false);
        
        Log.d("WeatherService", "onCreate");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        // Sent before any network work, so listeners can show progress until WEATHER_FINISHED
        // arrives at the end of this method.
        sendBroadcast(new Intent("com.zendanix.weather.WEATHER_STARTED"));
        Log.d("WeatherService", "Refresh started");
        WeatherDbAdapter weatherAdapter = new WeatherDbAdapter(getApplicationContext());
        // Cities are fetched one after another on this worker thread, and IntentService queues
        // further start requests until this method returns.
        ArrayList<City> cities = weatherAdapter.getLocations(true);

        for (City city : cities) {

            // The current feed is fetched only when the city's isCurrentFresh() is false, and the
            // forecast only when its isForecastFresh() is false.
            if (!city.isCurrentFresh()) {

                Log.d("WeatherService", "Refreshing current conditions for : " + city.getCity());
                String observations = WeatherApi.fetchObservations(city, unitsEnabled);
                weatherAdapter.updateFeed(city.getId(), WeatherDbAdapter.TYPE_CURRENT, observations);

            }

            if (!city.isForecastFresh()) {

                Log.d("WeatherService", "Refreshing forecast for : " + city.getCity());
                String forecast = WeatherApi.fetchForecast(city, unitsEnabled);
                weatherAdapter.updateFeed(city.getId(), WeatherDbAdapter.TYPE_FORECAST, forecast);

            }
        }

        weatherAdapter.close();
        // Sent only after every city has been checked and the adapter is closed.
        sendBroadcast(new Intent("com.zendanix.weather.WEATHER_FINISHED"));
        Log.d("WeatherService", "Refresh finished");
    }

    @Override
    public void onStart(final Intent intent, final int startid) {

        super.onStart(intent, startid);
        Log.d("WeatherService", "onStart");
    }
}
