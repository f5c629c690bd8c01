/*
 * Robolectric tests of the config managers as driven through Tableview. One checks that an
 * interstitial waits for the configured number of stages, holds an AdsMogoLayout and can be
 * cancelled. The other checks that the startup notice shows once per run and never when empty.
 * Each test first resets the statics it reads, because they outlive activities.
 */
package com.pelralia.games.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.pelralia.games.tableview.Tableview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	@Test
	public void interstitialAfterConfiguredStagesRemovesBannerAndCancels() {
		// The count is static and would carry over from earlier tests.
		MogoInterAdManager.stagesPlayed = 0;
		Tableview activity = Robolectric.buildActivity(Tableview.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		Tableview.showAd(0);
		int views = content.getChildCount();
		// The first stage call is expected to take the banner added by showAd(0) out of the
		// content view.
		Tableview.tryToShowInterAfterStage();
		assertEquals(views - 1, content.getChildCount());
		Tableview.showAd(0);
		Tableview.tryToShowInterAfterStage();
		// Two stage calls leave no dialog and the third shows one, so this test depends on the
		// configured stage count.
		assertNull(ShadowDialog.getLatestDialog());
		Tableview.tryToShowInterAfterStage();
		Dialog inter = ShadowDialog.getLatestDialog();
		assertTrue(inter.isShowing());
		assertTrue(((ViewGroup) inter.findViewById(android.R.id.content)).getChildAt(0) instanceof AdsMogoLayout);
		Tableview.cancelInterAds();
		assertFalse(inter.isShowing());
		// The count was reset when the dialog showed, so one more stage shows no new dialog.
		Tableview.tryToShowInterAfterStage();
		assertSame(inter, ShadowDialog.getLatestDialog());
	}

	@Test
	public void startupNoticeShowsOncePerRunAndNotWhenEmpty() {
		AlertManager.noticeShown = false;
		ActivityController<Tableview> controller = Robolectric.buildActivity(Tableview.class).setup();
		// The shipped notice is empty here, so launch shows no alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		StartupConfigManager.startupNotice = "新版本";
		controller.pause().stop().start();
		assertEquals("新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
		// noticeShown is still true, so a restart shows nothing though the notice is set.
		controller.stop().start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
