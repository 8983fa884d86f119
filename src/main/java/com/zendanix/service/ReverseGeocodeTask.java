/*
 * Turns one location into a City on a background thread. Back on the main thread, it stores the
 * City as the current location unless it is close to the one already stored. A stored change is
 * announced with a LOCATION_CHANGED broadcast, and a fix that cannot be geocoded changes nothing.
 */
package com.zendanix.service;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;

import java.io.IOException;
import java.util.List;

final class ReverseGeocodeTask extends AsyncTask<Location, Integer, City> {

    private Geocoder geocoder;
    private LocationService service;

    ReverseGeocodeTask(final LocationService locationService, final Context context) {

        super();

        service = locationService;
        geocoder = new Geocoder(context);
    }

    /**
     * Uses only the first location passed and asks the geocoder for one address. Its locality and
     * country name, plus the fix's own coordinates, form the City.
     */
    private City reverseGeocode(final Location... locations) {

        Location currentLocation = locations[0];

        City city = null;
        List<Address> addresses;

        try {

            addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0) {

                String locationName = addresses.get(0).getLocality();
                String locationCountry = addresses.get(0).getCountryName();

                city = new City(locationName, locationCountry, currentLocation.getLatitude(), currentLocation.getLongitude());
            }

        } catch (IOException e) {

        }

        // Returns null when the lookup throws IOException or finds no address, and onPostExecute
        // then does nothing.
        return city;
    }

    @Override
    protected final City doInBackground(final Location... params) {

        return reverseGeocode(params);
    }

    @Override
    protected final void onPostExecute(final City city) {

        if (city != null) {

            // Runs in onPostExecute, so this database read and write happen on the main thread.
            WeatherDbAdapter adapter = new WeatherDbAdapter(service.getApplicationContext());
            City currentLocation = adapter.getCurrentLocation();

            boolean nearBy = false;
            if (currentLocation != null) {

                Float dist = currentLocation.distanceTo(city);

                // A city less than 3000 away from the stored one, by City.distanceTo, counts as
                // the same place: nothing is written and nothing is broadcast. With no stored
                // location, nearBy stays false and the city is always saved.
                if (dist != null && dist < 3000) {
                    
                    nearBy = true;
                
                }
            }

            if (!nearBy) {

                adapter.updateCurrentLocation(city);            
            }

            adapter.close();

            if (!nearBy) {               

                // Broadcast only when the stored location was replaced, after the adapter is
                // closed.
                service.sendBroadcast(new Intent("com.zendanix.weather.LOCATION_CHANGED"));
            }
        }
    }

    @Override
    protected final void onPreExecute() {

        // Nothing to do.
    }
}
