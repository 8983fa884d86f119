/*
 * Renders and manages the multi-day forecast home-screen widget. buildViews reads the widget's
 * stored WidgetConfig from WeatherDbAdapter. It returns either an empty layout or the forecast
 * layout, filled with up to five days, the skin images, the text color and a tap action that opens
 * HomeActivity on the widget's city. WidgetForecastService calls it for each placed widget. The
 * lifecycle callbacks draw nothing themselves: deletion removes the widget's stored row, and
 * enable, disable and update all start WidgetService, which refreshes feeds, reschedules itself
 * and starts the services that redraw.
 */
package com.zendanix.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.DayForecast;
import com.zendanix.forecast.WidgetConfig;
import com.zendanix.service.WidgetService;
import com.zendanix.weatherlibrary.HomeActivity;
import com.zendanix.weatherlibrary.LayoutIds;
import com.zendanix.weatherlibrary.ResId;

import java.util.ArrayList;

public class WidgetForecastProvider extends AppWidgetProvider {

    /**
     * Builds the views for one widget id and never returns null: a missing config and a config
     * without a city both give the empty layout.
     */
    public static RemoteViews buildViews(Context context, int appWidgetId) {

        Log.d("WidgetForecastProvider", "Retrieving widget id #" + appWidgetId);
        RemoteViews remoteViews = null;

        WeatherDbAdapter weatherAdapter = new WeatherDbAdapter(context);
        WidgetConfig widgetConfig = weatherAdapter.getWidget(appWidgetId);
        // The adapter is closed as soon as the config is read; everything below works on the
        // in-memory WidgetConfig, so no database access happens while the views are built.
        weatherAdapter.close();

        if (widgetConfig == null) {

            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.emptyWidget);

        } else {

            City city = widgetConfig.getCity();

            if (city != null) {

                remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.forecastWidget);

                remoteViews.setImageViewUri(ResId.background, widgetConfig.getSkin().getPortraitBgUri());
                remoteViews.setImageViewUri(ResId.foreground, widgetConfig.getSkin().getLandscapeBgUri());

                Log.d("WidgetForecastProvider", "Location found : " + city.getCity());

                ArrayList<DayForecast> forecasts = widgetConfig.getCity().getForecasts();
                // Shows at most five days; with three forecasts only slots 1 to 3 are filled and
                // slots 4 and 5 keep whatever the layout defines.
                for (int i = 0; i < Math.min(forecasts.size(), 5); i++) {

                    DayForecast forecast = forecasts.get(i);

                    if (forecast != null) {

                        // View ids are looked up by name, so slot i = 0 uses day1, temp1 and
                        // condition1. The layout must declare day1..day5, temp1..temp5 and
                        // condition1..condition5, because getIdentifier returns 0 for a name it
                        // cannot find.
                        int dayId = context.getResources().getIdentifier("day" + (i + 1), "id", context.getPackageName());
                        int tempId = context.getResources().getIdentifier("temp" + (i + 1), "id", context.getPackageName());
                        int iconId = context.getResources().getIdentifier("condition" + (i + 1), "id", context.getPackageName());

                        remoteViews.setTextViewText(dayId, forecast.getShortDayName());
                        remoteViews.setTextColor(dayId, widgetConfig.getTextColor());
                        // Puts the max text first and the min text after a slash, so "20" and "12"
                        // give "20/12".
                        remoteViews.setTextViewText(tempId, forecast.getMaxTempText() + "/" + forecast.getMinTempText());
                        remoteViews.setTextColor(tempId, widgetConfig.getTextColor());
                        remoteViews.setImageViewResource(iconId, forecast.getNightIcon());
                    }
                }

                Intent go = new Intent(context, HomeActivity.class);
                go.putExtra("selected_id", widgetConfig.getCity().getId());
                // The unique action makes each built Intent distinct under Intent matching.
                // Without it, every widget's PendingIntent, all with request code 0, would be the
                // same one, and FLAG_UPDATE_CURRENT would leave every widget opening the last city
                // built.
                go.setAction("DUMMY" + System.currentTimeMillis());
                PendingIntent goIntent = PendingIntent.getActivity(context, 0, go, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(ResId.widget, goIntent);

            } else {

                remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.emptyWidget);

            }
        }

        return remoteViews;
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {

            Log.d("WidgetForecastProvider", "Deleting appWidgetId=" + appWidgetId);
            WeatherDbAdapter weatherAdapter = new WeatherDbAdapter(context);
            // Removes the stored config so WidgetService no longer counts this widget.
            weatherAdapter.deleteWidget(appWidgetId);
            weatherAdapter.close();

        }
    }

    @Override
    public void onDisabled(final Context context) {

        super.onDisabled(context);
        Log.d("WidgetForecastProvider", "Widget onDisabled");
        // Runs after this provider's last widget is removed. WidgetService then re-reads the
        // stored widgets and, if none remain, cancels its alarms and disables WidgetReceiver.
        context.startService(new Intent(context, WidgetService.class));

    }

    @Override
    public void onEnabled(final Context context) {

        super.onEnabled(context);
        Log.d("WidgetForecastProvider", "Widget onEnabled");
        context.startService(new Intent(context, WidgetService.class));

    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        Log.d("WidgetForecastProvider", "Widget onUpdate");
        // Feeds are neither fetched nor drawn here; WidgetService does both on its worker thread,
        // so this broadcast callback returns at once.
        context.startService(new Intent(context, WidgetService.class));
    }
}
