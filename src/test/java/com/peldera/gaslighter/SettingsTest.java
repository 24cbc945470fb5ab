/*
 * Opens Menu_Setting on its own and checks that each row toggles its control, writes the matching
 * MyPref value and greys out or hides the rows that depend on it. The first test then follows Back
 * into a MainActivity built from the started intent, to see the chosen skin and colour applied.
 * Robolectric resets preferences and system features between tests, so each test starts from the
 * defaults.
 */
package com.peldera.gaslighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and what the main screen makes of it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	Context app = RuntimeEnvironment.getApplication();

	static Menu_Setting open() {
		return Robolectric.buildActivity(Menu_Setting.class).setup().get();
	}

	@Test
	public void chosenSettingsReachTheMainScreen() throws Exception {
		MyPref pref = new MyPref(app);
		Menu_Setting s = open();

		// Vibration starts on; a click on the row, not on the checkbox, flips both the box and the
		// stored value.
		assertTrue(s.check_vibrator.isChecked());
		s.ll_vibrator.performClick();
		assertFalse(s.check_vibrator.isChecked());
		assertFalse(pref.isVibration());

		s.ll_skins.performClick();
		AlertDialog skins = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Skin", shadowOf(skins).getTitle().toString());
		// Skin 0 is checked by default; picking item 1 shows "Skin2" and stores index 1.
		assertEquals(0, skins.getListView().getCheckedItemPosition());
		shadowOf(skins).clickOnItem(1);
		assertEquals("Skin2", s.tv_skin.getText().toString());
		assertEquals(1, pref.getSkin());

		s.ll_transparentbg.performClick();
		assertFalse(s.check_transparent_background.isChecked());
		// Unticking transparent background makes the colour row clickable.
		assertTrue(s.ll_background.isClickable());

		s.ll_background.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Idles so the picker is laid out and the hue bar has a height before it is touched.
		shadowOf(Looper.getMainLooper()).idle();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// Touches the hue bar at x = 1, half way down its height. The saved colour is whatever hue
		// that point gives, and the check only needs it to differ from Color.BLUE.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int picked = pref.getColor();
		assertNotEquals(Color.BLUE, picked);

		s.onBackPressed();
		assertTrue(s.isFinishing());
		// Builds the main screen from the intent that Settings started on Back, the same path a
		// user takes.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.skin2_off, shadowOf(a.iv_skin_off.getBackground()).getCreatedFromResId());
		// The main layout's background must be a ColorDrawable of exactly the picked colour.
		assertEquals(picked, ((ColorDrawable) a.findViewById(R.id.linear_l_main).getBackground()).getColor());
	}

	@Test
	public void rowRules() {
		// Without a flash there is no Flash row; with one there is.
		assertEquals(View.GONE, open().ll_flash.getVisibility());
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Menu_Setting s = open();
		assertEquals(View.VISIBLE, s.ll_flash.getVisibility());
		s.ll_flash.performClick();
		assertFalse(s.check_flash.isChecked());
		assertFalse(new MyPref(app).isFlashOn());

		// While the background is transparent, the colour row is greyed and not clickable.
		assertTrue(s.check_transparent_background.isChecked());
		// #858585 is the grey expected on the disabled background label.
		assertEquals(Color.parseColor("#858585"), s.tv_background.getCurrentTextColor());
		assertFalse(s.ll_background.isClickable());
		// Two clicks return the box to ticked, and the colour row must be grey and unclickable
		// again.
		s.ll_transparentbg.performClick();
		s.ll_transparentbg.performClick();
		assertEquals(Color.parseColor("#858585"), s.tv_background.getCurrentTextColor());
		assertFalse(s.ll_background.isClickable());
	}

	@Test
	public void seekBarCoversTheMusicVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Menu_Setting s = open();
		// The seek bar spans 0 to the music stream's maximum and writes each value straight to
		// STREAM_MUSIC, so both ends of its range are checked.
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(max, s.vol_seekbar.getMax());
		s.vol_seekbar.setProgress(max);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		s.vol_seekbar.setProgress(0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
