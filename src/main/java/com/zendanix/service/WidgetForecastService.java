/*
 * Redraws every placed forecast widget. On each intent it asks AppWidgetManager for the ids bound
 * to WidgetForecastProvider, builds each widget's views with WidgetForecastProvider.buildViews and
 * pushes them to the home screen. It fetches and schedules nothing; WidgetService starts it after
 * refreshing feeds, so it shows only what the database already holds.
 */
package com.zendanix.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.zendanix.receiver.WidgetForecastProvider;

public class WidgetForecastService extends IntentService {

    public WidgetForecastService() {

        super("WidgetForecastService");
        Log.d("WidgetForecastService", "Construct");

    }

    @Override
    public IBinder onBind(final Intent intent) {

        return null;

    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d("WidgetForecastService", "onCreate");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("WidgetForecastService", "onDestroy");

    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        // Returns only WidgetForecastProvider ids; WidgetSkinService redraws the clock widgets of
        // WidgetSkinProvider.
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(this, WidgetForecastProvider.class));

        if (appWidgetIds.length > 0) {

            for (int appWidgetId : appWidgetIds){
                
                Log.d("WidgetForecastService", "updating widget #" + appWidgetId);
                RemoteViews layout = WidgetForecastProvider.buildViews(this, appWidgetId);
    
                if (layout != null){
    
                    // Each widget is updated on its own, so one widget's layout never replaces
                    // another's.
                    widgetManager.updateAppWidget(appWidgetId, layout);
                }             
            }

        }
     }

    @Override
    public void onStart(final Intent intent, final int startid) {

        super.onStart(intent, startid);
        Log.d("WidgetForecastService", "onStart");

    }
}
