/*
 * Feeds a Gallery with one full-size page per City, showing its current conditions and a six-row
 * daily forecast. setItems swaps in the list and triggers a redraw; getView inflates a page once,
 * caches its child views in a ForecastHolder kept as the view's tag, and refills that page from
 * the City on every call, recycled pages included. Day or night theming follows the current
 * conditions' isNight flag, and each block of data is shown or blanked by its own age limit.
 * indexOfId lets callers find a page by the same database id that getItemId returns.
 */
package com.zendanix.weatherlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendanix.forecast.City;
import com.zendanix.forecast.DayForecast;

import java.util.ArrayList;

public final class ForecastAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setItems is first called.
	 */
	private ArrayList<City> items = new ArrayList<City>();
	private LayoutInflater inflater;
	Context context;

	public ForecastAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from ArrayList.get.
	 */
	private City getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Returns -1 for an id that is not found.
	 */
	public final int indexOfId(long id) {
		// Linear scan in list order, so with duplicate ids the first match wins; for example ids
		// [4, 9, 9] searched for 9 give 1.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) return i;
		}
		return -1;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then notifyDataSetChanged makes the attached
	 * view call getCount and getView again.
	 */
	public final void setItems(ArrayList<City> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return getItemAt(i);
	}

	public final long getItemId(int i) {
		// The location's database id serves as the stable row id, which is the value indexOfId
		// searches for.
		return getItemAt(i).getId();
	}

	/**
	 * v is non-null when the Gallery hands back an earlier page, and such a page always carries
	 * the ForecastHolder set as its tag below.
	 */
	public final View getView(int position, View v, ViewGroup parent) {
		View view = v;
		ForecastHolder holder;
		if (view == null) {  
			// Inflated without a parent, so the layout params are set by hand on the next line.
			view = inflater.inflate(LayoutIds.forecastPage, null);
			// FILL_PARENT on both axes makes each page fill the whole gallery area.
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			holder = new ForecastHolder();
			holder.backgroundImage = (ImageView) view.findViewById(ResId.forecastBackground);
			holder.titleText = (TextView) view.findViewById(ResId.cityName);
			holder.iconImage = (ImageView) view.findViewById(ResId.currentIcon);
			holder.detailsText = (TextView) view.findViewById(ResId.currentDetails);
			holder.temperatureText = (TextView) view.findViewById(ResId.currentCondition);
			// All five lists are filled in the same row order, so index i in each of them refers
			// to the same forecast row, 0 to 5.
			holder.dayList = new ArrayList();
			holder.dayList.add((RelativeLayout) view.findViewById(ResId.forecastRow1));
			holder.dayList.add((RelativeLayout) view.findViewById(ResId.forecastRow2));
			holder.dayList.add((RelativeLayout) view.findViewById(ResId.forecastRow3));
			holder.dayList.add((RelativeLayout) view.findViewById(ResId.forecastRow4));
			holder.dayList.add((RelativeLayout) view.findViewById(ResId.forecastRow5));
			holder.dayList.add((RelativeLayout) view.findViewById(ResId.forecastRow6));
			holder.dayNameList = new ArrayList();
			holder.dayNameList.add((TextView) view.findViewById(ResId.forecastDay1));
			holder.dayNameList.add((TextView) view.findViewById(ResId.forecastDay2));
			holder.dayNameList.add((TextView) view.findViewById(ResId.forecastDay3));
			holder.dayNameList.add((TextView) view.findViewById(ResId.forecastDay4));
			holder.dayNameList.add((TextView) view.findViewById(ResId.forecastDay5));
			holder.dayNameList.add((TextView) view.findViewById(ResId.forecastDay6));
			holder.conditionList = new ArrayList();
			holder.conditionList.add((ImageView) view.findViewById(ResId.forecastIcon1));
			holder.conditionList.add((ImageView) view.findViewById(ResId.forecastIcon2));
			holder.conditionList.add((ImageView) view.findViewById(ResId.forecastIcon3));
			holder.conditionList.add((ImageView) view.findViewById(ResId.forecastIcon4));
			holder.conditionList.add((ImageView) view.findViewById(ResId.forecastIcon5));
			holder.conditionList.add((ImageView) view.findViewById(ResId.forecastIcon6));
			holder.minTempList = new ArrayList();
			holder.minTempList.add((TextView) view.findViewById(ResId.forecastTemp1));
			holder.minTempList.add((TextView) view.findViewById(ResId.forecastTemp2));
			holder.minTempList.add((TextView) view.findViewById(ResId.forecastTemp3));
			holder.minTempList.add((TextView) view.findViewById(ResId.forecastTemp4));
			holder.minTempList.add((TextView) view.findViewById(ResId.forecastTemp5));
			holder.minTempList.add((TextView) view.findViewById(ResId.forecastTemp6));
			holder.maxTempList = new ArrayList();
			holder.maxTempList.add((TextView) view.findViewById(ResId.forecastInfo1));
			holder.maxTempList.add((TextView) view.findViewById(ResId.forecastInfo2));
			holder.maxTempList.add((TextView) view.findViewById(ResId.forecastInfo3));
			holder.maxTempList.add((TextView) view.findViewById(ResId.forecastInfo4));
			holder.maxTempList.add((TextView) view.findViewById(ResId.forecastInfo5));
			holder.maxTempList.add((TextView) view.findViewById(ResId.forecastInfo6));
			// The tag lets a recycled page skip all of the findViewById lookups above.
			view.setTag(holder);
		} else {
			holder = (ForecastHolder) view.getTag();
		}
		City city = getItemAt(position);
		// With no current conditions the page falls back to day theming.
		boolean night = false;
		if (city.getCurrentConditions() != null) night = city.getCurrentConditions().isNight();
		if (night) view.setBackgroundResource(DrawableIds.backgroundNight);
		else view.setBackgroundResource(DrawableIds.backgroundDay);
		holder.titleText.setText(city.getCity());
		holder.titleText.setVisibility(View.VISIBLE);
		if (city.isCurrentLocation()) holder.titleText.setBackgroundResource(DrawableIds.selectedTitle);
		else holder.titleText.setBackgroundDrawable(null);
		// A new listener on every call binds the click to the city now shown, so a recycled page
		// does not open the city it showed before.
		holder.backgroundImage.setOnClickListener(new CityClickListener(this, city));
		// current conditions are shown while younger than two hours
		if (!city.isCurrentExpired(7200000L)) {
			// The age limit passed above is 7200000 ms, which is 2 × 60 × 60 × 1000.
			DayForecast current = city.getCurrentConditions();
			holder.temperatureText.setText(current.getTemperatureText());
			// The format string gets the max temperature text in its first slot and the min text
			// in its second.
			holder.detailsText.setText(context.getResources().getString(StringIds.currentDetailsFormat, current.getMaxTempText(), current.getMinTempText()));
			if (current.getIcon() != null) {
				holder.iconImage.setImageResource(current.getNightIcon());
			} else {
				holder.iconImage.setImageDrawable(null);
			}
		} else {
			// a recycled page must not keep another city's conditions
			holder.temperatureText.setText(null);
			holder.detailsText.setText(null);
			holder.iconImage.setImageDrawable(null);
		}
		// forecast is shown while younger than twelve hours
		if (!city.isForecastExpired(43200000L)) {
			// The age limit passed above is 43200000 ms, which is 12 × 3600000.
			ArrayList<DayForecast> forecast = city.getForecasts();
			// Runs over all six holder rows whatever the forecast length; the size is checked per
			// row below.
			for (int i = 0; i < 6; i++) {
				// Stripes alternate by index: rows 0, 2 and 4 take the Even drawable and rows 1, 3
				// and 5 the Odd one, from the night or the day set.
				if (night) {
					if (i % 2 == 0) holder.dayList.get(i).setBackgroundResource(DrawableIds.rowNightEven);
					else holder.dayList.get(i).setBackgroundResource(DrawableIds.rowNightOdd);
				} else {
					if (i % 2 == 0) holder.dayList.get(i).setBackgroundResource(DrawableIds.rowDayEven);
					else holder.dayList.get(i).setBackgroundResource(DrawableIds.rowDayOdd);
				}
				// Keeps forecast.get(i) inside the list when fewer than six days are stored.
				if (i < forecast.size()) {
					DayForecast day = forecast.get(i);
					// Only the min temperature text is recolored between night and day.
					if (night) holder.minTempList.get(i).setTextColor(context.getResources().getColor(ColorIds.forecastTempNight));
					else holder.minTempList.get(i).setTextColor(context.getResources().getColor(ColorIds.forecastTempDay));
					holder.dayNameList.get(i).setText(day.getDayName());
					holder.minTempList.get(i).setText(day.getMinTempText());
					holder.maxTempList.get(i).setText(day.getMaxTempText());
					if (day.getIcon() != null) {
						holder.conditionList.get(i).setImageResource(day.getIcon());
					} else {
						holder.conditionList.get(i).setImageDrawable(null);
					}
				}
			}
		} else {
			// A stale forecast blanks the text and icons of all six rows.
			for (int i = 0; i < 6; i++) {
				holder.dayNameList.get(i).setText(null);
				holder.minTempList.get(i).setText(null);
				holder.maxTempList.get(i).setText(null);
				holder.conditionList.get(i).setImageDrawable(null);
			}
		}
		return view;
	}
}
