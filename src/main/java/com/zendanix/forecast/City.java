/*
 * Represents a saved place with its coordinates, status and list position, and turns cached
 * weather JSON into DayForecast objects. setCurrentData parses current conditions first.
 * setForecastData relies on that result, using the current date to drop forecast days that start
 * before today, so the two calls must come in that order. The stored CachedResponse objects drive
 * the freshness checks, and a short forecast list counts as stale after one minute. Parse failures
 * are swallowed, so fields keep whatever was set before the error.
 */
package com.zendanix.forecast;

import android.location.Location;
import android.net.Uri;
import android.text.format.Time;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zendanix.weather.WeatherApi;

public final class City {
    private long id;
    private String city;
    private String state;
    private String country;
    private Double latitude;
    private Double longitude;
    private int status = 0;
    private int position;

    private ArrayList<DayForecast> forecasts = new ArrayList<DayForecast>();
    private DayForecast currentConditions = null;
    private CachedResponse currentData;
    private CachedResponse forecastData;

    public City(long id, String city, String state, String country, Double latitude, Double longitude) {
        this.id = id;
        this.city = city;
        this.state = state;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Leaves id and status at 0 and sets state to null.
     */
    public City(String city, String country, Double latitude, Double longitude) {
        this.city = city;
        this.state = null;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Expects an object with city, state, country, lat and lon keys. getString and getDouble throw
     * on a missing key, and the empty catch keeps the fields set before that key while the rest
     * stay unset; id stays 0.
     */
    public City(String cityJson) {
        try {
            JSONObject cityData = new JSONObject(cityJson);
            city = WeatherApi.nullIfNullString(cityData.getString("city"));
            state = WeatherApi.nullIfNullString(cityData.getString("state"));
            country = WeatherApi.nullIfNullString(cityData.getString("country"));
            latitude = cityData.getDouble("lat");
            longitude = cityData.getDouble("lon");
        } catch (Exception e) {
        }
    }

    /**
     * Truncates a millisecond time to local midnight of the same day using Time, and passes null
     * through. setForecastData compares these values to match forecast days against today.
     */
    private static Long startOfDay(Long time) {
        if (time == null) {
            return null;
        }
        Time day = new Time();
        day.set(time);
        day.hour = 0;
        day.minute = 0;
        day.second = 0;
        return day.toMillis(false);
    }

    /**
     * Returns the distance in meters from Location.distanceBetween, or null when either city lacks
     * a coordinate.
     */
    public final Float distanceTo(City oth) {
        Double oLat = oth.latitude;
        Double oLon = oth.longitude;

        if (latitude == null || longitude == null || oLat == null || oLon == null) {
            return null;
        }

        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, oLat, oLon, results);

        return results[0];
    }

    public final String getCity() {
        return city;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the response, then rebuilds currentConditions from its JSON keys. currentConditions
     * is replaced before parsing, so a failed parse still leaves a non-null object holding only
     * the values set before the failing key. isCurrentExpired then depends on the response age
     * alone.
     */
    public final void setCurrentData(CachedResponse data) {
        this.currentData = data;

        this.currentConditions = new DayForecast();
        try {
            JSONObject cityData = new JSONObject(data.getJson());
            this.currentConditions.setMinTemp(cityData.getInt("temperatureLow"));
            this.currentConditions.setMaxTemp(cityData.getInt("temperatureHigh"));
            this.currentConditions.setCondition(cityData.getString("icon"));
            this.currentConditions.setTemperature(cityData.getInt("temperature"));
            this.currentConditions.setDate(cityData.getLong("dateTime"));
            this.currentConditions.setSunrise(cityData.getLong("sunriseDateTime"));
            this.currentConditions.setSunset(cityData.getLong("sunsetDateTime"));

        } catch (Exception e) {
        }
    }

    /**
     * Expired when nothing has been stored yet or when the stored response is older than expiry
     * milliseconds.
     */
    public final boolean isCurrentExpired(long expiry) {
        return (currentData == null || currentConditions == null) || currentData.isOlderThan(expiry);
    }

    public final String getCountry() {
        return country;
    }

    /**
     * Ignores the call entirely, and does not even store data, until setCurrentData has produced
     * currentConditions.
     */
    public final void setForecastData(CachedResponse data) {
        if (currentConditions != null) {
            this.forecastData = data;
            Long todayDate = startOfDay(currentConditions.getDate());

            // The list is replaced rather than cleared, so a list previously returned by
            // getForecasts keeps its old entries.
            forecasts = new ArrayList<DayForecast>();
            try {
                JSONObject forecastJson = new JSONObject(data.getJson());
                JSONArray forecastList = forecastJson.getJSONArray("forecastList");
                for (int f = 0; f < forecastList.length(); f++) {
                    JSONObject dayData = forecastList.getJSONObject(f);
                    // A bad entry is skipped on its own; the outer catch covers a missing
                    // forecastList and leaves forecasts empty.
                    try {
                        Long date = startOfDay(dayData.getLong("dateTime"));
                        // Drops days before today. With today at midnight of day D, an entry timed
                        // on the evening of D-1 truncates to D-1 and is skipped, while any time on
                        // D is kept. A null current date skips every entry.
                        if (todayDate == null || date == null || date < todayDate) {
                            continue;
                        }

                        DayForecast day = new DayForecast();
                        day.setFallbackText(dayData.getString("dayTitle"));
                        day.setDate(date);
                        day.setMinTemp(dayData.getInt("low"));
                        day.setMaxTemp(dayData.getInt("high"));
                        day.setCondition(dayData.getString("dayIcon"));

                        forecasts.add(day);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fewer than six parsed days counts as incomplete, so such data expires after one minute
     * instead of after expiry.
     */
    public final boolean isForecastExpired(long expiry) {
        if (forecastData == null) {
            return true;
        } else if (forecasts.size() < 6) {
            return forecastData.isOlderThan(60000);  // 1m
        } else {
            return forecastData.isOlderThan(expiry);
        }
    }

    public final long getId() {
        return id;
    }

    public final String getState() {
        return state;
    }

    /**
     * Builds the name from country and state only. For example, US and CA give "US, CA", a null
     * country gives "CA", and a null or empty state gives just the country, which may itself be
     * null.
     */
    public final String getDisplayName() {
        String placeName = country;
        if (state != null && state.length() > 0) {
            placeName = placeName == null ? state : placeName + ", " + state;
        }
        return placeName;
    }

    public final Double getLatitude() {
        return latitude;
    }

    public final Double getLongitude() {
        return longitude;
    }

    public final int getStatus() {
        return status;
    }

    public final DayForecast getCurrentConditions() {
        return currentConditions;
    }

    public final boolean isCurrentFresh() {
        return !isCurrentExpired(30 * 60 * 1000); // 30m
    }

    public final boolean isForecastFresh() {
        return !isForecastExpired(120 * 60 * 1000);  // 2h
    }

    public final ArrayList<DayForecast> getForecasts() {
        return forecasts;
    }

    /**
     * Status 1 marks the device's current location. New cities start at 0.
     */
    public final boolean isCurrentLocation() {
        return status == 1;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Appends the encoded city plus a comma and the encoded state, or the country when state is
     * null. For example, Paris with no state and country FR yields "Paris,FR".
     */
    public final String getSearchUrl() {
        String url = "http://m.weatherbug.com/Location/SearchResults?cid=&sectionid=1&btl=&mid=&search_text=" + Uri.encode(city);

        if (state != null)
            url += "," + Uri.encode(state);
        else if (country != null)
            url += "," + Uri.encode(country);
        return url;
    }
}
