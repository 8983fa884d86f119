/*
 * Runs when the delay set in LocationService.onStart ends; it clears any other pending stop and
 * stops the service.
 */
package com.zendanix.service;

final class StopServiceRunnable implements Runnable {

	private LocationService service;

	StopServiceRunnable(final LocationService locationService) {

		service = locationService;			
	}

	@Override
	public final void run() {

		service.handler.removeCallbacks(service.stopRunnable);

		service.stopSelf();

	}
}
