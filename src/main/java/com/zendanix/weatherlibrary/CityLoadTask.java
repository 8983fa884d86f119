/*
 * Runs a location search on a worker thread and fills the search screen's list with the matching
 * cities, showing a searching state while it runs.
 */
package com.zendanix.weatherlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.zendanix.weather.WeatherApi;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityLoadTask extends AsyncTask<String, Void, JSONArray> {
  private SearchActivity searchActivity;

  public CityLoadTask(SearchActivity searchActivity) {
    super();
    this.searchActivity = searchActivity;
  }

  /**
   * Only the first argument is searched, and the reply's cityList array is the result; a null
   * reply, an empty argument list or any exception leaves the empty array, so onPostExecute never
   * receives null.
   */
  private static JSONArray loadCities(String... searchText) {
    JSONArray result = new JSONArray();
    try {
      String response = WeatherApi.searchLocations(searchText[0]);
      if (response != null) {
        result = new JSONObject(response).getJSONArray("cityList");
      }
    } catch (Exception e) {
      Log.e("SearchActivity", "Error in doInBackground()");
    }
    return result;
  }

  @Override
  protected final JSONArray doInBackground(String... params) {
    return loadCities(params);
  }

  @Override
  protected final void onPostExecute(JSONArray cities) {
    searchActivity.showEmptyMessage();
    // An adapter is installed even when the array is empty, so every search replaces the old
    // result list.
    searchActivity.setListAdapter(new SearchResultAdapter(searchActivity,
        cities));
  }

  @Override
  protected final void onPreExecute() {
    searchActivity.showSearching();
  }
}
