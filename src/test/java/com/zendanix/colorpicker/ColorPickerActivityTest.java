/*
 * Checks the colour picker screen. It opens showing the colour passed in the color extra, a touch
 * changes what OK returns, and cancel returns no intent.
 */
package com.zendanix.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.zendanix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newPanelStartsAtTheGivenColourAndATouchChangesTheReturnedOne() {
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ColorPickerActivity.class).putExtra("color", 0xFF3366CC)).setup().get();
		// Runs posted work so the panels have their sizes before one is drawn.
		Host.idle();
		View newPanel = picker.findViewById(IdRes.newColorPanel);
		Bitmap drawn = Bitmap.createBitmap(newPanel.getWidth(), newPanel.getHeight(), Bitmap.Config.ARGB_8888);
		newPanel.draw(new Canvas(drawn));
		// The middle pixel lies inside the one-pixel border, so it shows the panel's colour.
		assertEquals(0xFF3366CC, drawn.getPixel(newPanel.getWidth() / 2, newPanel.getHeight() / 2));
		View panel = picker.findViewById(IdRes.colorPickerView);
		// the bottom left corner of the saturation and value panel: no saturation, no value
		float offset = 10 * panel.getResources().getDisplayMetrics().density;
		// The touch lands on the panel's left and bottom edges, giving saturation 0 and value 0.
		// Alpha stays 0xFF, so OK must return 0xFF000000.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, offset, panel.getHeight() - offset, 0));

		picker.findViewById(IdRes.okButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(0xFF000000, shadowOf(picker).getResultIntent().getIntExtra("color", 0));
	}

	@Test
	public void cancelReturnsNothing() {
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class).setup().get();
		picker.findViewById(IdRes.cancelButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// Cancel sets the cancelled result without any data intent.
		assertEquals(null, shadowOf(picker).getResultIntent());
	}
}
