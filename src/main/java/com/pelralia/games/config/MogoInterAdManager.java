/*
 * Counts stages in static fields and shows an interstitial ad dialog once the configured count is
 * reached. oneStagePlayed must run first so an activity is known, and cancelInterAd dismisses the
 * last dialog shown.
 */
package com.pelralia.games.config;

import android.app.Activity;
import android.app.Dialog;

import com.adsmogo.adview.AdsMogoLayout;
import com.pelralia.games.tableview.R;

/**
 * Counts played stages and shows an interstitial ad once the configured number of stages is
 * reached.
 */
public class MogoInterAdManager {
	static Activity activity;
	static int stagesPlayed;
	static Dialog interAd;

	public static void oneStagePlayed(Activity stageActivity) {
		activity = stageActivity;
		stagesPlayed++;
	}

	public static void showInterAd() {
		// With a threshold of 2, one stage returns here; two stages reset the count to zero before
		// the dialog is posted.
		if (activity == null || stagesPlayed < StartupConfigManager.stagesBetweenInterAds) {
			return;
		}
		stagesPlayed = 0;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interAd = new Dialog(activity);
				interAd.setContentView(new AdsMogoLayout(activity, activity.getString(R.string.mogo_id)));
				interAd.show();
			}
		});
	}

	public static void cancelInterAd() {
		if (interAd != null) {
			interAd.dismiss();
		}
	}
}
