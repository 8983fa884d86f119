/*
 * Lists the skins for one widget type and lets the user pick one. onCreate fills the list from
 * Skin.listSkins, starts PreviewDownloadTask for those skins, then runs SkinsIndexTask; the
 * preview task toggles the progress bar and refreshes the shared adapter. Help, sort and upgrade
 * dialogs go through showDialog with ids 3000, 2000 and 1000, and the chosen sort is kept in
 * shared preferences under skin_sort.
 */
package com.zendanix.weatherlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendanix.forecast.Skin;

import java.util.ArrayList;

public class SkinsActivity extends Activity implements View.OnClickListener {
	
	private ProgressBar progressBar;
	private ListView skinList;
	/**
	 * Package-visible so PreviewDownloadTask can refresh it; each populateList call replaces it
	 * with a new instance.
	 */
	SkinAdapter adapter;
	/**
	 * Default shared preferences, also written by SortChoiceListener.
	 */
	SharedPreferences prefs;
	
	private AdapterView.OnItemClickListener itemClickListener = new SkinItemClickListener(this);
	
	/**
	 * Maps a stored sort value to its row in the sort dialog. Unknown values fall back to row 0.
	 * The label array sortLabels and the value array sortValues must stay in the same order and
	 * length.
	 */
	private int indexOfSort(String sort) {
		String[] sortOrder = getResources().getStringArray(ArrayIds.sortValues);
		for (int i = 0; i < sortOrder.length; i++) {
			// sort must not be null; getSortOrder supplies newest when nothing is stored.
			if (sort.equals(sortOrder[i])) return i;
		}
		return 0;
	}
	
	final void loadSkins() {
		// Each call starts a new task; SortChoiceListener calls this again after the sort changes.
		new SkinsIndexTask(this, getWidgetType()).execute();
	}
	
	private int getWidgetType() {
		// Yields -1 when the caller passed no widget_type extra.
		return getIntent().getIntExtra("widget_type", -1);
	}
	
	final void populateList() {
		// Builds a new adapter on every call, replacing whatever the list showed.
		ArrayList<Skin> skins = Skin.listSkins(getWidgetType());
		adapter = new SkinAdapter(this, skins);
		skinList.setAdapter(adapter);
		// Previews are fetched only when there is at least one skin; an empty list shows the empty
		// view instead.
		if (skins.size() > 0) new PreviewDownloadTask(this).execute(skins.toArray(new Skin[skins.size()]));
	}
	
	final String getSortOrder() {
		return prefs.getString("skin_sort", "newest");
	}
	
	public final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
	
	public void onClick(View v) {
		if (v.getId() == ResId.helpButton) {
			showDialog(3000);
		} else if (v.getId() == ResId.sortButton) {
			showDialog(2000);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.skins);
		// Must be set before populateList runs and before any dialog reads getSortOrder.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		progressBar = (ProgressBar) findViewById(ResId.progress);
		skinList = (ListView) findViewById(ResId.skinList);
		skinList.setOnItemClickListener(itemClickListener);
		TextView tv = (TextView) findViewById(android.R.id.empty);
		// The ListView shows this view whenever the adapter has no rows.
		skinList.setEmptyView(tv);
		((ImageView) findViewById(ResId.helpButton)).setOnClickListener(this);
		((ImageView) findViewById(ResId.sortButton)).setOnClickListener(this);
		
		populateList();
		loadSkins();
	}
	
	/**
	 * Android calls this once per id for managed dialogs and reuses the result; an unknown id
	 * returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(SkinsActivity.this);
		switch(id) {
		case 1000: // skin not available in this edition, offer the upgrade
			builder.setMessage(StringIds.upgradeMessage)
			.setCancelable(false)
			.setPositiveButton(StringIds.upgrade, new StoreClickListener(this))
			.setNegativeButton(StringIds.cancel, new CancelClickListener(this));
			alert = builder.create();
			break;
		case 2000: // sort order selection
			builder.setTitle(StringIds.sortTitle);
			// The preselected row comes from indexOfSort, so an unrecognized stored value marks
			// row 0.
			builder.setSingleChoiceItems(getResources().getStringArray(ArrayIds.sortLabels), indexOfSort(getSortOrder()), new SortChoiceListener(this));
			alert = builder.create();
			break;
		case 3000: // help
			builder.setIcon(DrawableIds.helpIcon)
			.setTitle(StringIds.helpTitle)
			.setMessage(StringIds.helpMessage)
			.setCancelable(true);
			alert = builder.create();
			break;
		}
		return alert;
	}
}
