/*
 * Drives the lighter button on a launched MainActivity with raw touch events and checks what each
 * gesture should do: the skin images swap, the flame animation runs, three media players loop, the
 * vibrator follows a pattern and the camera flash goes to torch. The @Before step runs before
 * every test, and private fields such as the camera and the ad are read or replaced by reflection.
 * Flash state is read only after the main looper has been advanced by a set time.
 */
package com.peldera.gaslighter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** Pressing, holding and releasing the lighter button on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LighterTest {

	Context app = RuntimeEnvironment.getApplication();

	/**
	 * MediaInfo(500, 0) gives every data source a 500 ms duration and no preparation delay, so the
	 * players prepare at once; the flash feature is reported present so the flash code paths can
	 * run.
	 */
	@Before
	public void phone() {
		// The host has no audio decoder and no flash until told, as a phone would have.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	static void touch(MainActivity a, int action) {
		// Builds an event with down time and event time 0, at point (10, 10), with no meta state.
		// It goes through the button's own touch handling instead of a click, so DOWN, UP and
		// CANCEL each reach the listener separately.
		a.findViewById(R.id.imagebutton_lighter).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	static String flashMode(MainActivity a) throws Exception {
		return ((Camera) MainActivityTest.field(a, "cam")).getParameters().getFlashMode();
	}

	Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void pressLightsAndReleasePutsOut() throws Exception {
		MainActivity a = MainActivityTest.launch();
		touch(a, MotionEvent.ACTION_DOWN);

		assertEquals(View.VISIBLE, a.iv_skin_on.getVisibility());
		assertEquals(View.INVISIBLE, a.iv_skin_off.getVisibility());
		assertSame(a.animation, a.iv_animation_1.getBackground());
		assertTrue(a.animation.isRunning());
		for (MediaPlayer mp : new MediaPlayer[] { a.mp1, a.mp2, a.mp3 }) {
			assertTrue(mp.isPlaying());
			assertTrue(mp.isLooping());
		}
		assertTrue(shadowOf(vibrator()).isVibrating());
		// The pattern alternates wait and buzz times in ms: wait 0, buzz 200, pause 100, buzz 300,
		// pause 50, buzz 400. A repeat index of 0 restarts from the first entry, so the buzzing
		// goes on until cancelled.
		assertArrayEquals(new long[] { 0, 200, 100, 300, 50, 400 }, shadowOf(vibrator()).getPattern());
		assertEquals(0, shadowOf(vibrator()).getRepeat());
		// Runs main-looper tasks due within 20 ms; the torch mode is expected only after this, not
		// straight after the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals("torch", flashMode(a));

		touch(a, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.INVISIBLE, a.iv_skin_on.getVisibility());
		assertEquals(View.VISIBLE, a.iv_skin_off.getVisibility());
		assertEquals(View.INVISIBLE, a.iv_animation_1.getVisibility());
		assertFalse(a.animation.isRunning());
		assertEquals("off", flashMode(a));
		assertTrue(shadowOf(vibrator()).isCancelled());
		for (MediaPlayer mp : new MediaPlayer[] { a.mp1, a.mp2, a.mp3 }) {
			// END is the shadow's state after release(), so the players must be freed on release,
			// not just paused.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		}
	}

	@Test
	public void cancelledPressPutsOut() throws Exception {
		MainActivity a = MainActivityTest.launch();
		touch(a, MotionEvent.ACTION_DOWN);
		// A cancelled gesture must put the flame out just as ACTION_UP does.
		touch(a, MotionEvent.ACTION_CANCEL);
		assertEquals(View.VISIBLE, a.iv_skin_off.getVisibility());
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mp1).getState());
	}

	@Test
	public void settingsOffMeanNoFlickerNorVibration() throws Exception {
		MyPref pref = new MyPref(app);
		pref.setFlashOn(false);
		pref.setVibration(false);
		MainActivity a = MainActivityTest.launch();
		touch(a, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Checked as not torch rather than equal to off, since with flash disabled the mode may
		// never have been set.
		assertNotEquals("torch", flashMode(a));
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertTrue(a.mp1.isPlaying());
	}

	@Test
	public void skinOneUsesSecondAnimationView() throws Exception {
		// Skin index 1 selects the skin2 drawables and the second animation view, while index 0
		// uses skin_off and iv_animation_1.
		new MyPref(app).setSkin(1);
		MainActivity a = MainActivityTest.launch();
		assertEquals(R.drawable.skin2_off, shadowOf(a.iv_skin_off.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.skin2_on, shadowOf(a.iv_skin_on.getBackground()).getCreatedFromResId());
		touch(a, MotionEvent.ACTION_DOWN);
		assertEquals(View.INVISIBLE, a.iv_animation_1.getVisibility());
		assertEquals(View.VISIBLE, a.iv_animation_2.getVisibility());
		assertSame(a.animation, a.iv_animation_2.getBackground());
		assertTrue(a.animation.isRunning());
		touch(a, MotionEvent.ACTION_UP);
		assertEquals(View.INVISIBLE, a.iv_animation_2.getVisibility());
	}

	@Test
	public void sixthReleaseReloadsAdAndResetsCount() throws Exception {
		MainActivity a = MainActivityTest.launch();
		// A one-element array, so the anonymous subclass can change a count held in a captured,
		// effectively final variable.
		final int[] loads = { 0 };
		Field ad = MainActivity.class.getDeclaredField("mpa_full_page_add");
		ad.setAccessible(true);
		// Swaps the private ad field after launch, so loads made during launch are not counted and
		// only reloads caused by releases are.
		ad.set(a, new InterstitialAd(a) {
			@Override
			public void loadAd(AdRequest request) {
				loads[0]++;
				super.loadAd(request);
			}
		});
		// Five press-release pairs raise counter_lighter from 0 to 5 with no reload. The sixth
		// pair makes it 6, which causes one loadAd call and sets the counter back to 0.
		for (int release = 1; release <= 5; release++) {
			touch(a, MotionEvent.ACTION_DOWN);
			touch(a, MotionEvent.ACTION_UP);
		}
		assertEquals(0, loads[0]);
		assertEquals(5, a.counter_lighter);
		touch(a, MotionEvent.ACTION_DOWN);
		touch(a, MotionEvent.ACTION_UP);
		assertEquals(1, loads[0]);
		assertEquals(0, a.counter_lighter);
	}
}
