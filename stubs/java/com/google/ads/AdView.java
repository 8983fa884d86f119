package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad library's banner view. There is no ad service here: it keeps a banner's
 * height (50dp) and stays empty.
 */
public class AdView extends View {

	/**
	 * Size and ad unit id are ignored, so the height set below stays fixed whatever size is
	 * passed.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(50 * getResources().getDisplayMetrics().density));
	}
}
