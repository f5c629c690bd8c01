// Stand-in for the quick2dx wrapper of the Umeng share SDK: shares nothing, logs each call.
package com.quick2dx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UmengShareSDK {
	static final String TAG = "UmengShareSDK";
	static final UmengShareSDK INSTANCE = new UmengShareSDK();

	public static UmengShareSDK getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
