package com.pelralia.games.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Shows the startup notice, if the startup config has one, once per run.
 */
public class AlertManager {
	static boolean noticeShown;

	public static void becomeActive(Activity activity) {
		if (noticeShown || TextUtils.isEmpty(StartupConfigManager.startupNotice)) {
			return;
		}
		noticeShown = true;
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(StartupConfigManager.startupNotice)
				.setPositiveButton("确认", null).create().show();
	}
}
