/*
 * Lifecycle receiver for the clock-and-conditions widget, which draws nothing itself. Deleted
 * widgets lose their stored config. Enable, disable and update start WidgetService, which
 * refreshes feeds and then starts WidgetSkinService to redraw every widget of this provider.
 */
package com.zendanix.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.service.WidgetService;

public class WidgetSkinProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {

            Log.d("WidgetSkinProvider", "Deleting appWidgetId=" + appWidgetId);
            WeatherDbAdapter weatherAdapter = new WeatherDbAdapter(context);
            // Without this row removal, WidgetService would keep counting the widget and keep
            // scheduling updates for it.
            weatherAdapter.deleteWidget(appWidgetId);
            weatherAdapter.close();
        }
    }

    @Override
    public void onDisabled(final Context context) {

        super.onDisabled(context);
        Log.d("WidgetSkinProvider", "Widget onDisabled");
        context.startService(new Intent(context, WidgetService.class));

    }

    @Override
    public void onEnabled(final Context context) {

        super.onEnabled(context);
        Log.d("WidgetSkinProvider", "Widget onEnabled");
        context.startService(new Intent(context, WidgetService.class));

    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        Log.d("WidgetSkinProvider", "Widget onUpdate");
        // Unlike WidgetReceiver, this goes through WidgetService, which writes fresh feeds before
        // it starts WidgetSkinService.
        context.startService(new Intent(context, WidgetService.class));
        
    }
}
