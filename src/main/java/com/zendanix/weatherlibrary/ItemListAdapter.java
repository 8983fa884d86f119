/*
 * Turns a caller-supplied list of City objects into location rows. getView inflates a row once,
 * caches its views in a ViewHolder kept as the tag, then on every call rewrites title, place name
 * and highlight and shows either a spinner or the current temperature, details and icon.
 */
package com.zendanix.weatherlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendanix.forecast.City;
import com.zendanix.forecast.DayForecast;

import java.util.ArrayList;

/**
 * Location rows showing each city's current conditions, with ids taken from the database.
 */
public final class ItemListAdapter extends BaseAdapter {

	/**
	 * The caller's own list; this adapter never changes it and never calls notifyDataSetChanged
	 * itself.
	 */
	private ArrayList<City> items;
	private LayoutInflater inflater;
	private Context context;

	public ItemListAdapter(Context context, ArrayList<City> items) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final City getItem(int position) {
		return items.get(position);
	}

	public final int getCount() {
		return items.size();
	}

	/**
	 * Because the database id is the row id, item click callbacks receive the city's id rather
	 * than its position.
	 */
	public final long getItemId(int position) {
		return getItem(position).getId();
	}

	/**
	 * A recycled row comes back with the ViewHolder set below as its tag, and visibility is set on
	 * every call so the previous city's state does not show through.
	 */
	public final View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		View view = v;
		if (view == null) {
			view = inflater.inflate(LayoutIds.locationRow, null);
			holder = new ViewHolder();
			holder.progressBar = (ProgressBar) view.findViewById(ResId.progress);
			holder.titleView = (TextView) view.findViewById(ResId.cityName);
			holder.placeView = (TextView) view.findViewById(ResId.cityDetail);
			holder.temperatureView = (TextView) view.findViewById(ResId.currentCondition);
			holder.detailsView = (TextView) view.findViewById(ResId.currentDetails);
			holder.iconView = (ImageView) view.findViewById(ResId.currentIcon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		City city = getItem(position);
		holder.titleView.setText(city.getCity());
		holder.placeView.setText(city.getDisplayName());
		// The else branch clears the highlight that a recycled row may still carry from a
		// current-location city.
		if (city.isCurrentLocation()) holder.titleView.setBackgroundResource(DrawableIds.selectedTitle);
		else holder.titleView.setBackgroundDrawable(null);
		// Until isCurrentFresh returns true the row shows only the spinner. Then the spinner is
		// hidden and the conditions are filled in.
		if (!city.isCurrentFresh()) {
			// Hiding the three views also hides any text left over from a recycled row.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.temperatureView.setVisibility(View.GONE);
			holder.detailsView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.GONE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			DayForecast current = city.getCurrentConditions();
			holder.temperatureView.setVisibility(View.VISIBLE);
			holder.temperatureView.setText(current.getTemperatureText());
			holder.detailsView.setVisibility(View.VISIBLE);
			// Max temperature text fills the first format slot and min text the second.
			holder.detailsView.setText(context.getResources().getString(StringIds.currentDetailsFormat, current.getMaxTempText(), current.getMinTempText()));
			holder.iconView.setVisibility(View.VISIBLE);
			if (current.getIcon() != null) {
				holder.iconView.setImageResource(current.getNightIcon());
			} else {
				holder.iconView.setImageDrawable(null);
			}
		}
		return view;
	}
}
