/*
 * Launches MainActivity as a launcher would and checks its first screen: the camera preview sits
 * behind the main layout, the unlit skin shows and a privacy-policy dialog with a clickable link
 * appears. The static launch and field helpers are also used by the other test classes.
 * Preferences written by the dialog last across launches within one test, which lets the
 * don't-show-again rule be checked by launching several times.
 */
package com.peldera.gaslighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The app's start from the launcher, and the privacy-policy dialog's rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the manifest's launcher activity as a phone's launcher does. */
	static MainActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolves the activity that the manifest marks as the launcher, so the test fails if
		// MainActivity stops being the entry point, instead of building it by name.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible; the
		// cast fails if the launcher is some other activity.
		return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, not its superclasses, and throws
		// NoSuchFieldException for a name not declared there.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void launcherShowsPreviewUnlitSkinAndPolicyDialog() throws Exception {
		MainActivity a = launch();

		FrameLayout frame = a.findViewById(R.id.frame_l);
		Camera_Preview preview = (Camera_Preview) frame.getChildAt(0);
		// Index 0 is drawn first, so the preview lies under the main layout at index 1.
		assertSame(a.findViewById(R.id.linear_l_main), frame.getChildAt(1));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake holder does not fire surfaceCreated by itself. Calling it on every registered
		// callback is what makes Camera_Preview attach to the surface and start the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf((Camera) field(a, "cam")).isPreviewing());

		View off = a.findViewById(R.id.imageview_skin_off);
		assertEquals(View.VISIBLE, off.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imageview_skin_on).getVisibility());
		assertEquals(R.drawable.skin_off, shadowOf(off.getBackground()).getCreatedFromResId());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView text = dialog.findViewById(R.id.policy_tv);
		Spanned spanned = (Spanned) text.getText();
		// The first clickable span is taken as the policy link, and the text it covers must read
		// exactly "Privacy policy".
		ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
		assertTrue(spanned.toString().startsWith("When you click on advertisements"));
		assertEquals("Privacy policy", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
	}

	@Test
	public void policyDialogRules() throws Exception {
		// Accept unticked: the dialog comes back on the next launch.
		launch();
		// Accepting without the box ticked closes the dialog but stores no opt-out.
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.acceptPolicy).performClick();
		assertFalse(first.isShowing());
		launch();
		Dialog second = ShadowDialog.getLatestDialog();
		// A different instance shows that the second launch built and showed a new dialog.
		assertNotSame(first, second);
		assertTrue(second.isShowing());

		// Accept with "don't show again": no dialog on the next launch.
		((CheckBox) second.findViewById(R.id.dontshowagainpolicy)).setChecked(true);
		second.findViewById(R.id.acceptPolicy).performClick();
		launch();
		// The latest dialog is still the second one, so the third launch showed none.
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void declineFinishesAndLinkOpensPolicyScreen() throws Exception {
		MainActivity declined = launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.declinePolicy).performClick();
		// Declining ends the activity rather than just closing the dialog.
		assertTrue(declined.isFinishing());

		MainActivity a = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog.findViewById(R.id.policy_tv);
		Spanned spanned = (Spanned) text.getText();
		// Calls the span's onClick directly with the text view, as a tap on the link would,
		// instead of simulating a touch inside the span's bounds.
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
		assertFalse(dialog.isShowing());
		assertTrue(a.isFinishing());
		Intent policy = shadowOf(a).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

		PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
		// Back on the policy screen starts MainActivity again, which is checked through the next
		// started intent.
		p.onBackPressed();
		assertTrue(p.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}
}
