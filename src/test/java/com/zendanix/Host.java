/*
 * Test helpers that stand in for the device and the system. They provide a shared address list
 * every Geocoder answers with, in-line AsyncTasks, a main-looper drain, widget binding, and a loop
 * that runs the app's services as they are requested.
 */
package com.zendanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part under Robolectric: AsyncTasks run in line, and the services that the app starts
 * are run the way the system would run them.
 */
public final class Host {

	/**
	 * The device's geocoder, for tests and the start that use @Config(shadows = Host.DeviceGeocoder.class):
	 * every Geocoder answers with the addresses put here.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		public static final List<Address> addresses = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored, and callers get this very list.
			return addresses;
		}
	}

	public static void runAsyncTasksInLine() {
		// Each AsyncTask's background work then runs on the calling thread inside execute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The home screen binds a widget of the provider under the id. */
	public static int bindWidget(int widgetId, Class<? extends AppWidgetProvider> provider) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(RuntimeEnvironment.getApplication(), provider);
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(widgetId, info);
		return widgetId;
	}

	/**
	 * Runs each started service until none is left: an IntentService handles its intent and is
	 * destroyed, another service is created once and then started again for each intent.
	 */
	public static void runServices() throws Exception {
		Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
		// onHandleIntent is protected, so it is reached by reflection and called directly on the
		// created service.
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		// Draining the main looper first lets posted work queue its service starts before the loop
		// looks.
		idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// The intent must name its class explicitly, because the class is loaded by that name.
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			if (IntentService.class.isAssignableFrom(type)) {
				// Each intent gets a fresh IntentService, which is created, handed the intent on
				// this thread, then destroyed.
				ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
				handle.invoke(service.get(), intent);
				service.destroy();
			} else {
				ServiceController<? extends Service> service = running.get(type);
				if (service == null) {
					service = Robolectric.buildService(type, intent).create();
					running.put(type, service);
				}
				// Later intents reuse the same created instance, and every start is sent with
				// flags 0 and start id 1.
				service.withIntent(intent).startCommand(0, 1);
			}
			// Idling after each start lets work it posted queue more services for the loop to pick
			// up.
			idle();
		}
	}
}
