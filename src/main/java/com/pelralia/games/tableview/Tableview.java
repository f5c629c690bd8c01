/*
 * Main Cocos2d-x activity that links Lua game code to Android features: a bottom ad banner,
 * interstitial ads, analytics events, dialogs, image capture with cropping, and a feedback screen.
 * STATIC_REF is set in onCreate, and every static entry point reaches the activity through it, so
 * none of them may run before onCreate. Views and dialogs are handled on the UI thread through
 * runOnUiThread. Results go back to Lua on the GL thread through runOnGLThread. The image flow
 * runs from getImageFromSource to a source dialog, then a camera or gallery result, then a crop
 * request, and ends with a saved JPEG and a Lua callback.
 */
package com.pelralia.games.tableview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.flurry.android.FlurryAgent;
import com.quick2dx.sdk.UmengShareSDK;
import com.umeng.fb.FeedbackAgent;
import com.pelralia.games.config.AlertManager;
import com.pelralia.games.config.MogoInterAdManager;
import com.pelralia.games.config.StartupConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Tableview extends Cocos2dxActivity implements AdsMogoListener {
	/**
	 * The camera writes its full photo here. The crop step reads it, and it is deleted once the
	 * cropped image has been saved.
	 */
	static final String CAMERA_TEMP_FILE = "/mnt/sdcard/temp.jpg";
	/**
	 * Request codes that onActivityResult uses to tell results apart. A camera or gallery result
	 * starts a further crop request.
	 */
	static final int REQUEST_CROP_IMAGE = 1;
	static final int REQUEST_GALLERY_IMAGE = 2;
	static final int REQUEST_CAMERA_IMAGE = 3;
	/**
	 * Lua function handle stored by getImageFromSource and called after the cropped image is
	 * written.
	 */
	static int LUA_IMAGEPICKER_CALLBACK;
	/**
	 * Set to 1 for a camera result and 2 for a gallery result, then passed to Lua as a string such
	 * as "1".
	 */
	static int ImageSource;
	static AlertDialog dialog;
	/**
	 * Destination path for the cropped JPEG. While it is null, a crop result is ignored.
	 */
	static String IMAGE_PATH;
	static AdsMogoLayout adsMogoLayoutCode;
	/**
	 * True while showAd has added the banner, so the next showAd detaches it before adding it
	 * again.
	 */
	static Boolean adsIsShowing;
	static UmengShareSDK shareSDK;
	LinearLayout l1;

	static {
		// Runs once, when the class is first initialized, before any activity method.
		System.loadLibrary("game");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		adsIsShowing = false;
		// Every static method below dereferences this reference.
		STATIC_REF = this;
		StartupConfigManager.init(this);
		shareSDK = UmengShareSDK.getInstance();
		shareSDK.init(this);
		Log.i("main thread id is ", "main thread id is " + Thread.currentThread().getId());

		if (getIntent().getScheme() != null && getIntent().getScheme().equals("llk")) {
			final String gameidString = getIntent().getDataString().substring(6);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					STATIC_REF.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("handleImport", gameidString);
						}
					});
				}
			};
			// Runs on a Timer thread after 3000 ms, which is why the Lua call is posted to the GL
			// thread.
			new Timer().schedule(task, 3000);
		}
	}

	/**
	 * Null until the first onCreate runs.
	 */
	public static Tableview STATIC_REF = null;

	/**
	 * Counts one played stage, asks the manager to show an interstitial, then removes the banner.
	 */
	public static void tryToShowInterAfterStage() {
		MogoInterAdManager.oneStagePlayed(Tableview.STATIC_REF);
		MogoInterAdManager.showInterAd();
		removeAd();
	}

	public static void cancelInterAds() {
		MogoInterAdManager.cancelInterAd();
	}

	public static void onFlurryEvent(String eventId) {
		Log.i("on flurry event", eventId);
		FlurryAgent.logEvent(eventId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AlertManager.becomeActive(Tableview.this);
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same import path as onCreate, but with a 500 ms delay. Each link creates its own Timer.
		if (intent.getScheme() != null && intent.getScheme().equals("llk")) {
			final String gameidString = intent.getDataString().substring(6);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					STATIC_REF.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("handleImport", gameidString);
						}
					});
				}
			};
			new Timer().schedule(task, 500);	
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns null before onCreate.
	 */
	public static Context getContext() {
		return STATIC_REF;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results skip the switch and only reach the share SDK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The photo was written to CAMERA_TEMP_FILE through EXTRA_OUTPUT, so the crop reads it
			// from there. The crop is square and crop × crop pixels, 280 × 280 by default.
			// return-data asks the crop activity to return the bitmap in the "data" extra.
			case REQUEST_CAMERA_IMAGE:
				ImageSource = 1;
				Intent i = new Intent("com.android.camera.action.CROP");
				i.setType("image/*");
				i.setDataAndType(Uri.fromFile(new File(CAMERA_TEMP_FILE)), "image/jpeg");
				i.putExtra("crop", "true");
				i.putExtra("aspectX", 1);
				i.putExtra("aspectY", 1);
				i.putExtra("outputX", crop);
				i.putExtra("outputY", crop);
				i.putExtra("return-data", true);
				startActivityForResult(i, REQUEST_CROP_IMAGE);
				break;
			case REQUEST_GALLERY_IMAGE:
				ImageSource = 2;
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setType("image/*");
				// A gallery result supplies the chosen image's URI in the returned intent.
				intent.setDataAndType(data.getData(), "image/jpeg");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", crop);
				intent.putExtra("outputY", crop);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_CROP_IMAGE);
				break;
			case REQUEST_CROP_IMAGE:
				if (null == IMAGE_PATH) {
					// Returning here also skips the share SDK forwarding at the end of the method.
					return;
				}

				// Bitmap returned by the crop activity because return-data was set.
				Bitmap photo = data.getParcelableExtra("data");
				File f = new File(IMAGE_PATH);
				try {
					// A failure here is ignored. Opening the stream below either creates the file
					// or fails.
					f.createNewFile();
				} catch (IOException e) {

				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
					// If the file cannot be opened, the temp file stays and Lua is never called
					// back.
					break;
				}
				// Quality 100 is the highest JPEG quality.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

				try {
					fOut.flush();
				} catch (IOException e) {

					e.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Deleted whatever the source was. After a gallery pick it normally does not
				// exist.
				File file = new File(CAMERA_TEMP_FILE);
				if (file.exists()) {
					file.delete();
				}
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						STATIC_REF.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LUA_IMAGEPICKER_CALLBACK, "" + ImageSource);
							}
						});
					}
				};
				// The Lua callback runs 100 ms later on the GL thread and receives ImageSource.
				new Timer().schedule(task, 100);
				break;
			}
		}
		// Every result reaches the share SDK, except a crop result that arrives with no
		// IMAGE_PATH.
		shareSDK.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Path and callback are stored on the UI thread, so a second call replaces the pending ones.
	 */
	public static void getImageFromSource(final String imgPath, final int luaCallback) {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IMAGE_PATH = imgPath;
				LUA_IMAGEPICKER_CALLBACK = luaCallback;
				// The dialog is built once per activity and reused on later calls.
				if (dialog == null)
					dialog = new AlertDialog.Builder(STATIC_REF).setItems(new String[] { "相机", "相册" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 starts a camera capture into the temp file. Any other item
							// opens a picker on internal image storage.
							if (which == 0) {
								Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_TEMP_FILE)));
								STATIC_REF.startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
							} else {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
								STATIC_REF.startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
							}
						}
					}).create();
				// The reused dialog is shown only if it is not already on screen.
				if (!dialog.isShowing()) {
					dialog.show();
				}

			}
		});
	}

	public static void printToast(final String text) {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(STATIC_REF, text, Toast.LENGTH_SHORT).show();
			}
		});

	}

	public static void selectStage(final int LUAFUNCTION) {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds 30 stage labels numbered 1 to 30.
				final String[] items = new String[30];
				for (int i = 0; i < 30; i++) {
					items[i] = "第" + (i + 1) + "关";
				}

				// Index 1, the second stage, starts preselected. Tapping any item closes the
				// dialog at once.
				new AlertDialog.Builder(STATIC_REF).setTitle("选择关卡").setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int item) {
						Toast.makeText(STATIC_REF, items[item], Toast.LENGTH_SHORT).show();
						dialog.cancel();
						STATIC_REF.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Lua gets the one-based stage, so tapping the first item sends
								// "1".
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LUAFUNCTION, "" + (item + 1));
							}
						});
					}
				}).show();
			}
		});
	}

	/**
	 * Scales a margin given for a 960-pixel-high layout to the real screen height. For example,
	 * bottom 100 on a 1920 px screen gives 1920 × 100 / 960 = 200. Multiplying first keeps the
	 * integer truncation to the final division.
	 */
	public static int computeBottomMargin(int bottom) {
		DisplayMetrics dm = STATIC_REF.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int dpi = dm.densityDpi;
		Log.i("compute height", height + " px : density dpi " + dpi);
		return height * bottom / 960;
	}

	public static void showAd(final int bottom) {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result is discarded; this call only logs the display metrics.
				computeBottomMargin(100);

				// The layout is built once and reused; the activity receives its ad events.
				if (adsMogoLayoutCode == null) {
					adsMogoLayoutCode = new AdsMogoLayout(STATIC_REF, STATIC_REF.getString(R.string.mogo_id));
					adsMogoLayoutCode.setAdsMogoListener(STATIC_REF);
				}
				// A view that already has a parent cannot be added again, so a shown banner is
				// detached first.
				if (adsMogoLayoutCode != null && adsIsShowing) {
					((ViewGroup) adsMogoLayoutCode.getParent()).removeView(adsMogoLayoutCode); // 移除adsMogoLayoutCode
				}
				Log.i("asd", STATIC_REF.getString(R.string.mogo_id));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = computeBottomMargin(bottom);
                // Anchors the banner to the bottom of the content, lifted by the scaled margin.
                params.gravity = Gravity.BOTTOM;
                STATIC_REF.addContentView(adsMogoLayoutCode,params);

				adsIsShowing = true; // 记住adsMogo已经加到界面上去了
			}
		});
	}

	public static void removeAd() {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checks for a parent rather than adsIsShowing, so a banner that was never added
				// is left alone.
				if (adsMogoLayoutCode != null && adsMogoLayoutCode.getParent() != null) {
					((ViewGroup) adsMogoLayoutCode.getParent()).removeView(adsMogoLayoutCode); // 移除adsMogoLayoutCode
					adsIsShowing = false;
				}
			}
		});
	}

	/**
	 * Output width and height in pixels for both crop requests.
	 */
	static int crop = 280; /* 图片裁剪大小 */

	/**
	 * Returning null supplies no custom platform adapter. The listener callbacks below take no
	 * action.
	 */
	@Override
	public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum arg0) {
		return null;
	}

	@Override
	public void onClickAd(String arg0) {

	}

	/**
	 * Returns false for every close event.
	 */
	@Override
	public boolean onCloseAd() {
		return false;
	}

	@Override
	public void onCloseMogoDialog() {

	}

	@Override
	public void onFailedReceiveAd() {

	}

	@Override
	public void onInitFinish() {

	}

	@Override
	public void onRealClickAd() {

	}

	@Override
	public void onReceiveAd(ViewGroup arg0, String arg1) {

	}

	@Override
	public void onRequestAd(String arg0) {

	}

	@Override
	protected void onDestroy() {
		// Ad resources are released before the activity's own teardown. The cached views belong to
		// this window, so a relaunch in the same process builds new ones.
		AdsMogoLayout.clear();
		if (adsMogoLayoutCode != null) {
			adsMogoLayoutCode.clearThread();
		}
		adsMogoLayoutCode = null;
		dialog = null;
		super.onDestroy();
	}

	public static void ensurePublic(final int LUAFUNCTION) {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a new dialog on each call. Confirm calls Lua with the fixed string "abc";
				// cancel does nothing.
				AlertDialog dialog = new AlertDialog.Builder(STATIC_REF).setTitle("确认").setMessage("您选择公开此游戏，那么您的游戏可能出现在热门榜单中并被其他用户喜欢。")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								STATIC_REF.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LUAFUNCTION, "abc");
									}
								});
							}
						}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});
	}

	public static void returnBtn() {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(STATIC_REF).setTitle("提示").setMessage("确认退出吗？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Ends the whole process at once, so lifecycle callbacks such as
								// onDestroy do not run.
								System.exit(0);
							}

						}).create();
				dialog.show();
			}
		});
	}

	public static void startFeedback() {
		STATIC_REF.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Creates a new agent on every call, which opens the feedback screen.
				FeedbackAgent agent = new FeedbackAgent(STATIC_REF);
				agent.startFeedbackActivity();
			}
		});
	}
}
