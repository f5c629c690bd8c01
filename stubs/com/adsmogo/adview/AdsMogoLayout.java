// Stand-in for the AdsMogo ad service's ad view. It fetches no ad: it shows a plain banner
// placeholder, one solid colour at a fixed size, and logs what it is asked.
package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	static final String TAG = "AdsMogoLayout";
	AdsMogoListener listener;

	public AdsMogoLayout(Activity activity, String appKey) {
		super(activity);
		Log.i(TAG, "new " + appKey);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (320 * density));
		setMinimumHeight((int) (50 * density));
		setBackgroundColor(Color.rgb(255, 140, 0));
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		this.listener = listener;
	}

	public static void clear() {
		Log.i(TAG, "clear");
	}

	public void clearThread() {
		Log.i(TAG, "clearThread");
	}
}
