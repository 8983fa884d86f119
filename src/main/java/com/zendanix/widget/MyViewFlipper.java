/*
 * A ViewFlipper subclass adding only the context-and-attributes constructor that layout inflation
 * calls.
 */
package com.zendanix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The home screen's flipper: licence check, licence refused, main content.
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
