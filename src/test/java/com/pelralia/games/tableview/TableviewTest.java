package com.pelralia.games.tableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsmogo.adview.AdsMogoLayout;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableviewTest {
	/**
	 * Kept so tests can drive later lifecycle steps and new intents on the same activity.
	 */
	ActivityController<Tableview> controller;
	Tableview activity;

	@Before
	public void launch() {
		// Statics outlive the activity, as in one process; each test starts as a new run.
		Tableview.dialog = null;
		Tableview.adsMogoLayoutCode = null;
		start(new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Used by launch and by tests that need a launch intent other than ACTION_MAIN; it replaces
	 * both fields.
	 */
	void start(Intent intent) {
		controller = Robolectric.buildActivity(Tableview.class, intent).setup();
		activity = controller.get();
	}

	/**
	 * Returns only the messages logged under the tag, in order, so one list compare checks both
	 * the calls and their sequence.
	 */
	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * The sleep gives delayed work time to come due; idling the main looper then runs whatever is
	 * queued there.
	 */
	static void waitForTimer(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchStartsServicesAndSession() {
		// getContext is expected to return the activity just launched.
		assertSame(activity, Tableview.getContext());
		// The order matters: init with the placeholder key comes before the session start.
		assertEquals(List.of("init YOUR_FLURRY_API_KEY", "onStartSession"), logs("FlurryAgent"));
		assertEquals(List.of("init"), logs("UmengShareSDK"));
	}

	@Test
	public void gameLinkOnColdStartImportsAfterThreeSeconds() throws InterruptedException {
		// A cold start with an llk link: 2500 ms in, nothing has reached Lua, and by 3300 ms the
		// import has run, which bounds the delay between the two.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("llk://42")));
		waitForTimer(2500);
		assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
		waitForTimer(800);
		assertEquals(List.of("handleImport(42)"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void gameLinkOnRunningActivityImportsAndOtherSchemesDoNothing() throws InterruptedException {
		// Only the llk scheme is expected to reach Lua; the http intent leaves no log.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://43")));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("llk://43")));
		waitForTimer(800);
		assertEquals(List.of("handleImport(43)"), logs("Cocos2dxLuaJavaBridge"));
	}

	/** Picks the chooser item, then answers the picker and the crop; returns the crop request. */
	Intent pick(String path, int item, Intent pickerResult) throws InterruptedException {
		// 7 is the Lua function id and reappears as the prefix of each bridge log line.
		Tableview.getImageFromSource(path, 7);
		// Item 0 leads to a crop of the camera temp file, and item 1 to a crop of the picked URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity shadow = shadowOf(activity);
		// Answers the intent started by the chooser item; the crop request is then expected as the
		// next started activity.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, pickerResult);
		Intent crop = shadow.getNextStartedActivity();
		// 280 by 280 matches the outputX the crop asks for, and this bitmap is what gets written
		// to path.
		Bitmap photo = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Lets the saved-photo callback queued on the main looper run before logs are read.
		waitForTimer(300);
		return crop;
	}

	@Test
	public void imagePickerCropsCameraAndGalleryPhotos() throws Exception {
		File camera = File.createTempFile("camera", ".jpg");
		Intent crop = pick(camera.getPath(), 0, new Intent());
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Camera picks crop the fixed temp file, not the path passed in; the cropped bitmap is
		// then written to that path at 280 pixels wide.
		assertEquals(Uri.fromFile(new File(Tableview.CAMERA_TEMP_FILE)), crop.getData());
		assertEquals(280, crop.getIntExtra("outputX", 0));
		assertEquals(280, BitmapFactory.decodeFile(camera.getPath()).getWidth());

		File gallery = File.createTempFile("gallery", ".jpg");
		Uri picked = Uri.parse("content://media/internal/images/media/5");
		assertEquals(picked, pick(gallery.getPath(), 1, new Intent().setData(picked)).getData());
		assertTrue(gallery.length() > 0);
		// A path that cannot be written gets no callback; the results still reach the share SDK.
		pick(new File(gallery.getParent(), "missing/x.jpg").getPath(), 1, new Intent().setData(picked));
		// Only the two writable picks call Lua, so there are two lines although three picks ran.
		assertEquals(List.of("7(1)", "7(2)"), logs("Cocos2dxLuaJavaBridge"));
		// Request codes read off this log: 3 for the camera, 2 for the gallery and 1 for each
		// crop, with -1 being RESULT_OK.
		assertEquals(List.of("init", "onActivityResult 3 -1", "onActivityResult 1 -1", "onActivityResult 2 -1",
				"onActivityResult 1 -1", "onActivityResult 2 -1", "onActivityResult 1 -1"), logs("UmengShareSDK"));
	}

	@Test
	public void cancelledResultOnlyReachesShareSdk() throws InterruptedException {
		Tableview.getImageFromSource("unused.jpg", 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A cancelled camera result must start no crop and call no Lua, yet still reaches the
		// share SDK as 3 0, where 0 is RESULT_CANCELED.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		waitForTimer(300);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
		assertEquals(List.of("init", "onActivityResult 3 0"), logs("UmengShareSDK"));
	}

	@Test
	public void printToastShowsText() {
		Tableview.printToast("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectStageSendsChosenLevel() {
		Tableview.selectStage(4);
		ShadowAlertDialog stages = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Thirty entries labelled 第N关 with N from 1; clicking item 9 picks stage 10, so Lua
		// function 4 gets 10.
		assertEquals(30, stages.getItems().length);
		assertEquals("第30关", stages.getItems()[29]);
		stages.clickOnItem(9);
		assertEquals("第10关", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("4(10)"), logs("Cocos2dxLuaJavaBridge"));
	}

	/**
	 * Gathers the layout params of each AdsMogoLayout directly under the content view, so tests
	 * can count banners and check their placement.
	 */
	static List<FrameLayout.LayoutParams> banners(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<FrameLayout.LayoutParams> found = new java.util.ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdsMogoLayout) {
				found.add((FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams());
			}
		}
		return found;
	}

	@Test
	public void bannerShowsAtScaledBottomMovesAndIsRemoved() {
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The offset is scaled by screen height over 960: on a 1920-pixel screen, 100 gives a
		// bottom margin of 200.
		Tableview.showAd(100);
		assertEquals(Gravity.BOTTOM, banners(activity).get(0).gravity);
		assertEquals(height * 100 / 960, banners(activity).get(0).bottomMargin);
		// A second call moves the single banner instead of adding another.
		Tableview.showAd(200);
		assertEquals(1, banners(activity).size());
		assertEquals(height * 200 / 960, banners(activity).get(0).bottomMargin);
		Tableview.removeAd();
		assertTrue(banners(activity).isEmpty());
	}

	@Test
	public void flurryEventAndSessionEnd() {
		Tableview.onFlurryEvent("stage_won");
		// Stopping ends the Flurry session after the logged event.
		controller.pause().stop();
		assertEquals(List.of("init YOUR_FLURRY_API_KEY", "onStartSession", "logEvent stage_won", "onEndSession"),
				logs("FlurryAgent"));
	}

	@Test
	public void startFeedbackOpensFeedback() {
		Tableview.startFeedback();
		assertEquals(List.of("startFeedbackActivity"), logs("FeedbackAgent"));
	}

	@Test
	public void destroyReleasesAdLayout() {
		Tableview.showAd(0);
		controller.pause().stop().destroy();
		// After the one construction with the placeholder id, destroy is expected to clear both
		// the static layout state and the banner's thread.
		assertEquals(List.of("new YOUR_MOGO_ID", "clear", "clearThread"), logs("AdsMogoLayout"));
	}

	@Test
	public void relaunchInSameProcessShowsPickerAndBannerAgain() {
		Tableview.getImageFromSource("unused.jpg", 7);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		Tableview.showAd(0);
		controller.pause().stop().destroy();
		// Same process, new activity: the chooser dialog and banner must be made anew, not reused
		// from the destroyed one.
		start(new Intent(Intent.ACTION_MAIN));
		Tableview.getImageFromSource("unused.jpg", 7);
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		Tableview.showAd(0);
		assertEquals(1, banners(activity).size());
	}

	@Test
	public void ensurePublicConfirmCallsLuaAndCancelDoesNot() {
		// Cancel on 5 calls nothing; confirm on 6 calls Lua function 6 with abc, and idling the
		// looper runs any posted call before the log is read.
		Tableview.ensurePublic(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Tableview.ensurePublic(6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("6(abc)"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void returnBtnAsksBeforeExit() {
		// Only the confirm dialog is checked here; its buttons are not pressed.
		Tableview.returnBtn();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("确认退出吗？", shadowOf(exit).getMessage());
		assertEquals("确认", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
