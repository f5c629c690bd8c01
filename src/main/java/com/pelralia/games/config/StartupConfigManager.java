package com.pelralia.games.config;

import android.content.Context;

import com.pelralia.games.tableview.R;

/**
 * Reads the startup config that ships in res/values and keeps it for AlertManager and
 * MogoInterAdManager.
 */
public class StartupConfigManager {
	static int stagesBetweenInterAds;
	static String startupNotice;

	public static void init(Context context) {
		stagesBetweenInterAds = context.getResources().getInteger(R.integer.stages_between_inter_ads);
		startupNotice = context.getString(R.string.startup_notice);
	}
}
