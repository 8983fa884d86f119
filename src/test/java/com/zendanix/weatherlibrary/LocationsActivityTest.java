/*
 * Drives LocationsActivity under Robolectric against a database seeded with two cities, Paris and
 * then Tokyo. It checks how the list answers a tap, a long-press removal, a drag and the search
 * button. setUp writes the preference and the rows before the activity is built, so the list
 * starts from that data. Each test then reads back the result intent, the database or the adapter.
 */
package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationsActivityTest {

	private WeatherDbAdapter db;
	private long paris, tokyo;
	private LocationsActivity locations;
	private ListView list;

	@Before
	public void setUp() {
		// Forced to false before the activity is built. removingTheCurrentLocationStopsItsService
		// writes true and then builds its own activity instead of reusing this one.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mylocation", false).commit();
		db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		// The tests compare against the row ids that insertLocation returns, not the 0 given to
		// City. Paris goes in first and is expected at row 0.
		paris = db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522));
		tokyo = db.insertLocation(new City(0, "Tokyo", null, "Japan", 35.6762, 139.6503));
		locations = Robolectric.buildActivity(LocationsActivity.class).setup().get();
		Host.idle();
		list = (ListView) locations.findViewById(ResId.locationList);
	}

	/**
	 * Positions follow the adapter's current order, so after a drag row(0) gives the city that was
	 * moved there.
	 */
	private City row(int position) {
		return (City) list.getAdapter().getItem(position);
	}

	@Test
	public void tapReturnsTheRowsId() {
		// Checks the seeded order first, so that a click on row 0 is known to mean Paris.
		assertEquals(paris, row(0).getId());
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
		// -1 is returned when the extra is missing, so a missing extra also fails against paris.
		assertEquals(paris, shadowOf(locations).getResultIntent().getLongExtra("selected_id", -1));
	}

	@Test
	public void longPressActionRemovesTheLocation() {
		// Calls the long-click listener directly instead of simulating a press. Item 0 of the
		// dialog that opens is taken as the remove action.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, paris);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(null, db.getLocation(paris));
		assertEquals(1, list.getAdapter().getCount());
		// Removal leaves Tokyo, the one row left, with stored position 1.
		assertEquals(1, db.getLocation(tokyo).getPosition());
	}

	@Test
	public void removingTheCurrentLocationStopsItsService() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mylocation", true).commit();
		db.updateCurrentLocation(new City("Lyon", "France", 45.764, 4.8357));
		ActivityController<LocationsActivity> controller = Robolectric.buildActivity(LocationsActivity.class).setup();
		ListView rows = (ListView) controller.get().findViewById(ResId.locationList);
		// With mylocation on, the current location shows as a third row after the two seeded
		// cities. That row, index 2, is the one long-pressed here, with an id argument of 0.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Three rows minus the removed current location leaves 2.
		assertEquals(2, rows.getAdapter().getCount());
		// The stopped service is checked only after pause(), so the stop only has to have happened
		// by the time the activity pauses.
		controller.pause();
		assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void dragMovesARowOntoAnother() {
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		// A press 5 px inside the first row and a release 5 px inside the second, 100 ms later and
		// with no move events between, must count as dragging row 0 onto row 1.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, second.getTop() + 5, 0));
		Host.idle();
		assertEquals(tokyo, row(0).getId());
		assertEquals(paris, row(1).getId());
		// A drag must not also count as a tap, so no result intent is set.
		assertEquals(null, shadowOf(locations).getResultIntent());
	}

	@Test
	public void addingAThirdLocationOffersTheUpgrade() {
		// With two locations stored, the button is expected to show the limit message rather than
		// add a third.
		locations.findViewById(ResId.searchButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(locations.getString(StringIds.maxLocationsMessage), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("market://details?id=com.zendanix.weatherpro", shadowOf(locations).getNextStartedActivity().getDataString());
	}
}
