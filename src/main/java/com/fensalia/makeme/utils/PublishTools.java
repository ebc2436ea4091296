/*
 * Sizes the banner placeholder to a 320:50 box as wide as the screen's shorter side.
 */
package com.fensalia.makeme.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.garnorex.SelfieCamera_sdk.R;

public class PublishTools {
	public static void setupAdHolder(Activity activity)
	{
		LinearLayout adHolder = activity.findViewById(R.id.bannerPlaceholder);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w, h, width = displaymetrics.widthPixels, height = displaymetrics.heightPixels;
		if (width <= height) {
			w = width;
			// Integer math: a 1080px-wide portrait screen gives 1080×168, since 54000/320 rounds
			// down.
			h = width * 50 / 320;
		} else {
			w = height;
			h = height * 50 / 320;
		}
		adHolder.getLayoutParams().width = w;
		adHolder.getLayoutParams().height = h;
		adHolder.requestLayout();
	}
}
