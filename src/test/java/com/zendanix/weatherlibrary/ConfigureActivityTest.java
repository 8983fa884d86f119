/*
 * Walks through ConfigureActivity as the home screen starts it for a newly bound widget: pick a
 * location through LocationsActivity, save, then check the stored WidgetConfig, the unpacked skin,
 * the result sent back and the start of WidgetService. setUp makes async tasks run in line, so
 * Host.idle is enough to finish list loading and the skin download before the asserts. The other
 * cases save with no location and open the screen for a widget id that was never bound.
 */
package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.preference.PreferenceActivity;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.Skin;
import com.zendanix.forecast.WidgetConfig;
import com.zendanix.receiver.WidgetForecastProvider;
import com.zendanix.receiver.WidgetSkinProvider;
import com.zendanix.service.WidgetService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

	private WeatherDbAdapter db;

	@Before
	public void setUp() {
		Host.runAsyncTasksInLine();
		db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
	}

	/** The home screen binds a widget of the provider and starts its configuration. */
	private static ActivityController<ConfigureActivity> configure(Class<? extends AppWidgetProvider> provider) {
		// Widget id 5 is bound to the given provider, and the provider decides the widget's type:
		// the forecast provider gives type 1.
		int widgetId = Host.bindWidget(5, provider);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(ConfigureActivity.class, intent).setup();
	}

	private static void clickPreference(PreferenceActivity activity, int position) {
		// Idling first lets the preference list be filled in before the click.
		Host.idle();
		shadowOf(activity.getListView()).performItemClick(position);
	}

	@Test
	public void savingAConfiguredWidgetStoresItAndUnpacksItsSkin() {
		long tokyo = db.insertLocation(new City(0, "Tokyo", null, "Japan", 35.6762, 139.6503));
		ActivityController<ConfigureActivity> controller = configure(WidgetForecastProvider.class);
		ConfigureActivity configure = controller.get();

		// Position 0 is the location preference, which starts LocationsActivity for a result with
		// FROM_WIDGET set.
		clickPreference(configure, 0);
		Intent pick = shadowOf(configure).getNextStartedActivityForResult().intent;
		assertEquals(LocationsActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("FROM_WIDGET", false));
		// The chosen city comes back as selected_id.
		shadowOf(configure).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_id", tokyo));
		// After recreation the summaries still show Tokyo and the Default skin, so the choices are
		// kept across a restart of the activity.
		configure = controller.recreate().get();
		assertEquals("Tokyo", configure.findPreference("location").getSummary());
		assertEquals("Default", configure.findPreference("skin").getSummary());

		// Saving downloads and unpacks the skin pack, and Host.idle lets that finish.
		configure.findViewById(ResId.saveButton).performClick();
		Host.idle();

		WidgetConfig widget = db.getWidget(configure.appWidgetId);
		assertEquals(1, widget.getType());
		assertEquals("Default", widget.getSkin().getName());
		assertEquals(tokyo, widget.getCity().getId());
		assertEquals(0xFFFFFFFF, widget.getTextColor());
		// A digit image of the unpacked skin is present, and the downloaded skin.zip was removed
		// after unpacking.
		assertTrue(new File(new Skin(1, "Default").getLocalDir(), "clock_7.png").isFile());
		assertFalse(new File(new Skin(1, "Default").getLocalDir(), "skin.zip").exists());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		// The result carries the widget id back to the screen that started the configuration.
		assertEquals(configure.appWidgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(configure.isFinishing());
		Intent started;
		boolean widgetService = false;
		// Several services may start, so the loop only checks that WidgetService is among them.
		while ((started = shadowOf(configure).getNextStartedService()) != null)
			widgetService |= started.getComponent().getClassName().equals(WidgetService.class.getName());
		assertTrue(widgetService);
	}

	@Test
	public void savingWithoutALocationAsksForOne() {
		// With no location chosen, a toast asks for one, the result stays cancelled and no row is
		// saved.
		ConfigureActivity configure = configure(WidgetSkinProvider.class).get();
		configure.findViewById(ResId.saveButton).performClick();
		assertEquals(configure.getString(StringIds.noLocationSelected), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
		assertEquals(null, db.getWidget(configure.appWidgetId));
	}

	@Test
	public void aWidgetIdThatIsNotBoundClosesTheScreen() {
		// Id 99 was never bound, so the screen finishes at once with a cancelled result.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 99);
		ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class, intent).setup().get();
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
	}
}
