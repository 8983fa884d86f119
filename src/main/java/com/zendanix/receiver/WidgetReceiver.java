/*
 * Starts WidgetSkinService to redraw the clock widgets on each broadcast it receives;
 * WidgetService enables it while widgets exist and disables it when none remain.
 */
package com.zendanix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendanix.service.WidgetSkinService;

public class WidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("WidgetReceiver", "Requesting widget update");
        context.startService(new Intent(context, WidgetSkinService.class));

    }
}
