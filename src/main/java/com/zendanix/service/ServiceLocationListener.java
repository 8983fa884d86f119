/*
 * Forwards each location update from LocationManager to its LocationService, which geocodes it.
 * Provider and status changes are ignored, so a disabled provider simply stops delivering fixes.
 */
package com.zendanix.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ServiceLocationListener implements LocationListener {

	private LocationService service;

	ServiceLocationListener(final LocationService locationService) {

		service = locationService;

	}

	@Override
	public final void onLocationChanged(final Location location) {

		service.handleLocation(location);

	}

	@Override
	public final void onProviderDisabled(final String provider) {

		// Nothing to do.

	}

	@Override
	public final void onProviderEnabled(final String provider) {

		// Nothing to do.

	}

	@Override
	public final void onStatusChanged(final String provider, final int status, final Bundle extras) {

		// Nothing to do.

	}
}
