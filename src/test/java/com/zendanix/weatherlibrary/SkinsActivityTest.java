/*
 * Opens SkinsActivity for widget type 0 and checks its skin list: the order, the author text, the
 * preview file, what a tap does and the sort dialog. Host.runAsyncTasksInLine is set before the
 * activity is built and Host.idle() runs after it. names() then reads the adapter's Skin items
 * into one space-joined string, so a whole order is compared at once.
 */
package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanix.Host;
import com.zendanix.forecast.Skin;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {

	private SkinsActivity skins;
	private ListView list;

	@Before
	public void setUp() {
		Host.runAsyncTasksInLine();
		skins = Robolectric.buildActivity(SkinsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SkinsActivity.class).putExtra("widget_type", 0)).setup().get();
		Host.idle();
		list = (ListView) skins.findViewById(ResId.skinList);
	}

	/**
	 * Appends a space after every name and trims the last one. An empty list gives "".
	 */
	private String names() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((Skin) list.getAdapter().getItem(i)).getName()).append(' ');
		return names.toString().trim();
	}

	@Test
	public void listsTheSkinsAndReturnsOnlyTheDefault() {
		// The first listing is Meadow, Midnight, Default, which is not name order. After choosing
		// name, the sort test expects Default first.
		assertEquals("Meadow Midnight Default", names());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("A. Night", ((TextView) row.findViewById(ResId.skinAuthor)).getText().toString());
		// The Midnight preview must exist locally and not be empty. File.length() gives 0 for a
		// missing file, so a download that never happened also fails here.
		assertTrue(new File(new Skin(0, "Midnight").getLocalDir(), "preview.png").length() > 0);

		// Tapping Midnight, row 1, brings up the upgrade message. Only the tap on Default, row 2,
		// sets RESULT_OK with its name.
		shadowOf(list).performItemClick(1);
		AlertDialog upgrade = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(skins.getString(StringIds.upgradeMessage), shadowOf(upgrade).getMessage().toString());

		shadowOf(list).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
		assertEquals("Default", shadowOf(skins).getResultIntent().getStringExtra("selected_skin"));
	}

	@Test
	public void sortChoiceIsStoredAndTheListFetchedAgain() {
		skins.findViewById(ResId.sortButton).performClick();
		AlertDialog sort = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Choice 0 starts checked. Clicking choice 2 must store "name" under skin_sort and fetch
		// the list again in name order.
		assertEquals(0, sort.getListView().getCheckedItemPosition());
		shadowOf(sort).clickOnItem(2);
		Host.idle();
		assertEquals("name", PreferenceManager.getDefaultSharedPreferences(skins).getString("skin_sort", null));
		assertEquals("Default Meadow Midnight", names());
	}
}
