/*
 * Runs the app's launch end to end on Robolectric with a faked location, then reports what the
 * home screen shows. Device state is set first because the activity and its services read it:
 * AsyncTasks run in line, the network provider holds a Paris fix, GPS is off and the geocoder
 * answers Paris, France. After setup it drains the started services, then lays out the window at
 * its current size. Finally it prints every visible text and saves a PNG of the drawn window.
 */
package com.zendanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanix.weatherlibrary.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=AppStart). The device
 * is in Paris; the launcher starts HomeActivity, the services it starts run, and the screen's
 * texts are printed and drawn into target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.DeviceGeocoder.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This must come before the activity starts, so any task it launches runs on this thread
		// at once.
		Host.runAsyncTasksInLine();
		// The device's part: a network fix in Paris, and the address its geocoder gives for it.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.8566);
		fix.setLongitude(2.3522);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.FRANCE);
		address.setLocality("Paris");
		address.setCountryName("France");
		// The geocoder list is static and outlives a test, so it is cleared before this test's
		// address goes in.
		Host.DeviceGeocoder.addresses.clear();
		Host.DeviceGeocoder.addresses.add(address);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup takes the activity through create, start and resume until it is visible.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		// Runs the services the launch queued, and any they start in turn, before the screen is
		// read.
		Host.runServices();

		View screen = home.getWindow().getDecorView();
		// Measure and layout at the window's own size, so views changed by the services are placed
		// before printing and drawing.
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views and their whole subtrees are skipped, and empty texts are not printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("| " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
