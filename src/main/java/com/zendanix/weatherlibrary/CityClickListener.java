/*
 * Click handler for one city. It parses the city's search URL and starts a VIEW intent for it from
 * the adapter's context, so the system picks the app that opens it.
 */
package com.zendanix.weatherlibrary;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zendanix.forecast.City;

/**
 * Opens the city's weather page in the browser when its forecast page is tapped.
 */
final class CityClickListener implements View.OnClickListener {

	private ForecastAdapter adapter;
	private final City city;

	CityClickListener(ForecastAdapter adapter, City city) {
		this.adapter = adapter;
		this.city = city;
	}

	public final void onClick(View v) {
		adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(city.getSearchUrl())));
	}
}
