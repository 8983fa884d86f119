/*
 * Shows search results kept as a JSONArray, building a City from an element's JSON text each time
 * a row or item is asked for.
 */
package com.zendanix.weatherlibrary;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanix.forecast.City;

import org.json.JSONArray;

public final class SearchResultAdapter extends BaseAdapter {

	private JSONArray jsonItems;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context context, JSONArray items) {
		this.jsonItems = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Logs and returns null when the element is missing or cannot become a City; getView then
	 * leaves both texts empty.
	 */
	public final City getItem(int position) {
		City item = null;
		try {
			item = new City(jsonItems.getJSONObject(position).toString());
		} catch (Exception e) {
			Log.e("SearchActivity", "Error in adapter getItem()");
		}
		return item;
	}

	public final int getCount() {
		return jsonItems.length();
	}

	/**
	 * Results have no database id yet, so the position serves as the row id.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View v, ViewGroup parent) {
		SearchItemHolder holder;
		View view = v;
		if (view == null) {
			view = inflater.inflate(LayoutIds.searchRow, null);
			holder = new SearchItemHolder();
			holder.title = (TextView) view.findViewById(ResId.cityName);
			holder.subtitle = (TextView) view.findViewById(ResId.cityDetail);
			view.setTag(holder);
		} else {
			holder = (SearchItemHolder) view.getTag();
		}
		// Parses again on every call, scrolled-back rows included, since no City is cached.
		City city = getItem(position);
		holder.title.setText(city == null ? null : city.getCity());
		holder.subtitle.setText(city == null ? null : city.getDisplayName());
		return view;
	}
}
