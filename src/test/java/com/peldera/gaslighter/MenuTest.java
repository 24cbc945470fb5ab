/*
 * Opens the main screen's popup menu and toolbar actions and checks which screen or store page
 * each one starts and whether the main screen finishes. It also checks the exit dialog's buttons
 * and the About and Help pages' text and back navigation. Started intents are read from the
 * activity's shadow, so the target activities are not run.
 */
package com.peldera.gaslighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's menu, Rate and exit dialog, and the About and Help pages. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The address that both Rate and the More row are expected to open, compared as an exact
	 * string.
	 */
	static final String STORE = "http://apps.samsung.com/mercury/topApps/getSellerList.as";

	/**
	 * Clicks the menu button on every call and returns the requested row from the newest popup, so
	 * each call works on a freshly opened popup.
	 */
	static View menuRow(MainActivity a, int row) {
		a.findViewById(R.id.imagebutton_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(row);
	}

	static void assertStore(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE, intent.getDataString());
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		// rows, words and screens are parallel arrays read at the same index.
		int[] rows = { R.id.linear_layout_setting, R.id.linear_layout_about, R.id.linear_layout_help };
		String[] words = { "Settings", "About", "Help" };
		Class<?>[] screens = { Menu_Setting.class, About.class, Help.class };
		for (int i = 0; i < rows.length; i++) {
			// Launches afresh on each pass, since opening a row finishes the activity.
			MainActivity a = MainActivityTest.launch();
			ViewGroup row = (ViewGroup) menuRow(a, rows[i]);
			assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
			row.performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
		MainActivity a = MainActivityTest.launch();
		menuRow(a, R.id.linear_layout_more).performClick();
		assertStore(shadowOf(a).getNextStartedActivity());
		// More only opens the store page, and the main screen stays open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void rateAndExitDialog() throws Exception {
		MainActivity a = MainActivityTest.launch();
		a.findViewById(R.id.imagebutton_rate).performClick();
		assertStore(shadowOf(a).getNextStartedActivity());

		a.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to exit?", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling lets work posted by the button click, including the dialog's dismissal, run
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertStore(shadowOf(a).getNextStartedActivity());
		assertFalse(exit.isShowing());

		a.onBackPressed();
		exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		// The negative button only closes the dialog and keeps the app open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void aboutAndHelpShowTheirPagesAndGoBack() {
		Class<?>[] pages = { About.class, Help.class };
		String[] starts = { "Gas Lighter is", "Hold the lighter button" };
		for (int i = 0; i < pages.length; i++) {
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ViewGroup content = page.findViewById(android.R.id.content);
			// Takes the text as the first child of the first child of the content root, so a
			// layout change that moves it breaks this lookup.
			TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
			assertTrue(text.getText().toString().startsWith(starts[i]));
			page.onBackPressed();
			assertTrue(page.isFinishing());
			assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
