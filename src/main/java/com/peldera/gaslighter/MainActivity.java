/*
 * Simulates a gas lighter: holding the lighter button swaps in the lit skin, runs a flame
 * animation and loops three copies of a sound. It can also vibrate and flicker the camera torch,
 * and releasing the button undoes all of this. A camera preview sits beneath the main layout in a
 * frame. The camera is released in onPause and reopened in onResume. MyPref values choose the
 * skin, background colour, flash, vibration and whether the policy dialog opens at start.
 * Interstitial ads load at creation and again after every sixth release, and a popup menu leads to
 * the settings, about and help screens.
 */
package com.peldera.gaslighter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Shared by the touch handler and the flicker runnable, and re-read from the camera before
	 * every change.
	 */
	Camera.Parameters param;
	boolean hasFlash;
	AnimationDrawable animation;
	ImageButton bt_lighter, bt_rate, bt_menu;
	ImageView iv_skin_off, iv_skin_on;
	ImageView iv_animation_1, iv_animation_2;
	MyPref mypref;
	Vibrator vb;
	/**
	 * Off/on durations in milliseconds: wait 0, vibrate 200, pause 100, vibrate 300, pause 50,
	 * vibrate 400. With repeat index 0 the 1050 ms cycle loops until cancelled.
	 */
	long[] pattern = { 0, 200, 100, 300, 50, 400 };
	/**
	 * Three new players are created on each press and all are released on each release.
	 */
	MediaPlayer mp1, mp2, mp3;
	Dialog myDialog;

	// full page add add start
	private InterstitialAd mpa_full_page_add;
	 AdRequest mpa_add_Request;
	private static final String MPA_ADD_ID ="ca-app-pub-0000000000000000/0000000000";
	// full page add end

	private Camera cam;
	/**
	 * Replaced by a new instance on each onResume that reopens the camera; releaseCamera removes
	 * it as a callback from its holder.
	 */
	private Camera_Preview cam_prev;
	FrameLayout f_layout;
	LinearLayout ll_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mypref = new MyPref(getApplicationContext());
		
		f_layout = findViewById(R.id.frame_l);
		ll_main = findViewById(R.id.linear_l_main);
		
        // Create an instance of Camera
        cam = getCameraInstance();

        // Create our Preview view and set it as the content of our activity.
        cam_prev = new Camera_Preview(this, cam);
        // Removing and re-adding ll_main moves it after the preview in the frame, so the controls
        // draw on top.
        f_layout.addView(cam_prev);
        f_layout.removeView(ll_main);
        f_layout.addView(ll_main);
		bt_lighter = findViewById(R.id.imagebutton_lighter);
		bt_menu = findViewById(R.id.imagebutton_menu);
		bt_rate = findViewById(R.id.imagebutton_rate);
		iv_skin_off = findViewById(R.id.imageview_skin_off);
		iv_skin_on = findViewById(R.id.imageview_skin_on);
		
		iv_animation_1 = findViewById(R.id.imageView_animation1);
		iv_animation_2 = findViewById(R.id.imageView_amination2);
		// Only the unlit skin shows until the button is pressed.
		iv_skin_on.setVisibility(View.INVISIBLE);

		// Checked on each press together with the flash preference before any flicker is started.
		hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		// full page add start

		mpa_full_page_add = new InterstitialAd(this); 
		mpa_full_page_add .setAdUnitId(MPA_ADD_ID);  
		mpa_add_Request = new AdRequest.Builder().build();
		mpa_full_page_add.loadAd(mpa_add_Request); 
		FullPageAddListener();
		// full page add end
		
		if (!mypref.isPolicyRead())
			policyAlert();
		
		// Skin 0 uses the first image set and animation view 1. Any other value uses the second
		// set and animation view 2.
		if (mypref.getSkin()==0) {
			iv_skin_off.setBackgroundResource(R.drawable.skin_off);
			iv_skin_on.setBackgroundResource(R.drawable.skin_on);
			iv_animation_1.setVisibility(View.VISIBLE);
			iv_animation_2.setVisibility(View.INVISIBLE);
			
		} else {
			iv_skin_off.setBackgroundResource(R.drawable.skin2_off);
			iv_skin_on.setBackgroundResource(R.drawable.skin2_on);
			iv_animation_1.setVisibility(View.INVISIBLE);
			iv_animation_2.setVisibility(View.VISIBLE);
		}

		// A colour from preferences is applied only when the transparent option is off; otherwise
		// the layout keeps the background it was inflated with.
		if (!mypref.isTransparent_background()) {
			ll_main.setBackgroundColor(mypref.getColor());
		}

		// The lighter reacts to touch so that holding and releasing can be told apart; the menu
		// and rate buttons only need clicks.
		bt_lighter.setOnTouchListener(this);
		bt_menu.setOnClickListener(this);
		bt_rate.setOnClickListener(this);
	}

	/** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        // Any exception from Camera.open is swallowed and null is returned, so every later use of
        // cam is guarded by a null check.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

	/**
	 * Releasing the camera lets other apps use it, and removing the runnable stops any torch
	 * flicker still running.
	 */
	@Override
    protected void onPause() {
        releaseCamera();
        mHandler.removeCallbacks(mRunnable);
        super.onPause();
    }

	/**
	 * The null check makes repeated calls harmless, and setting cam to null marks the camera for
	 * reopening in onResume.
	 */
	private void releaseCamera() {
		if (cam != null){
	           cam_prev.getHolder().removeCallback(cam_prev);
	           cam.release();        // release the camera for other applications
	           cam = null;
	       }
	
	}
		
	/**
	 * Rebuilds the preview only when cam is null: after onPause released it, or when an earlier
	 * open failed, in which case every resume tries again.
	 */
	@Override
	protected void onResume() {
		if (cam==null) {
			
		// Clearing the frame drops the old preview. The new preview is added first and ll_main
		// last so the controls stay on top.
		f_layout.removeAllViews();
		
        // Create an instance of Camera
        cam = getCameraInstance();

        // Create our Preview view and set it as the content of our activity.
        cam_prev = new Camera_Preview(this, cam);
        f_layout.addView(cam_prev);
        f_layout.addView(ll_main);
		}
		super.onResume();
	}

	/**
	 * Press and release are both handled here; other actions such as ACTION_MOVE fall through with
	 * no effect.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iv_skin_off.setVisibility(View.INVISIBLE);
			iv_skin_on.setVisibility(View.VISIBLE);
			if (mypref.getSkin()==0) {
				iv_animation_1.setVisibility(View.VISIBLE);
			
			// The same flame animation is set on whichever view the skin uses and restarted from
			// its first frame on each press.
			iv_animation_1.setBackgroundResource(R.drawable.lighter_animation);
			animation = (AnimationDrawable) iv_animation_1.getBackground();
			animation.start();
			}else {
				iv_animation_2.setVisibility(View.VISIBLE);
				
				iv_animation_2.setBackgroundResource(R.drawable.lighter_animation);
				animation = (AnimationDrawable) iv_animation_2.getBackground();
				animation.start();
			}
			// flash on start
			if (hasFlash && mypref.isFlashOn()) {
				// The first toggle runs after 20 ms, and the runnable then reposts itself until
				// ACTION_UP or onPause removes it.
				mHandler.postDelayed(mRunnable, 20);
			}
			// flash on end

			if (mypref.isVibration()) {
				// A repeat index of 0 loops the pattern for as long as the button is held.
				vb = (Vibrator) getBaseContext().getSystemService(VIBRATOR_SERVICE);
				vb.vibrate(pattern, 0);
			}

			// Each player plays the same looping sound, layered three times at once.
			mp1 = MediaPlayer.create(this, R.raw.lighter_sound);
			mp1.start();
			mp1.setLooping(true);
			mp2 = MediaPlayer.create(this, R.raw.lighter_sound);
			mp2.start();
			mp2.setLooping(true);
			mp3 = MediaPlayer.create(this, R.raw.lighter_sound);
			mp3.start();
			mp3.setLooping(true);
			break;
		// A cancelled press (e.g. the activity pauses while the button is held) is handled as a
		// release: the flicker, vibration and players stop just as on ACTION_UP.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			iv_skin_off.setVisibility(View.VISIBLE);
			iv_skin_on.setVisibility(View.INVISIBLE);
			if (mypref.getSkin()==0) {
				iv_animation_1.setVisibility(View.INVISIBLE);
			}else {
				iv_animation_2.setVisibility(View.INVISIBLE);
			}
			// Stops the drawable started by the matching press.
			animation.stop();
			// flash off start
			mHandler.removeCallbacks(mRunnable);
			// Cancelling the runnable can leave the torch lit mid-cycle, so flash mode is forced
			// off here.
			if (cam != null) {
				param = cam.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cam.setParameters(param);
			}
			// flash off end
			try {
				// vb stays null if vibration was off at the first press; the empty catch absorbs
				// that case.
				vb.cancel();
			} catch (Exception e) {
			}

			mp1.stop();
			mp1.release();
			mp2.stop();
			mp2.release();
			mp3.stop();
			mp3.release();

			counter_lighter++;
			// Counts releases. For example, releases one to five do nothing, and the sixth reloads
			// the ad and resets the count to 0.
			if (counter_lighter >= 6) {

				// full_page add start
				mpa_full_page_add.loadAd(mpa_add_Request);
				// Registers the show-on-load listener again for the reload, reusing the request
				// built in onCreate.
				FullPageAddListener();
				counter_lighter = 0;
				// full_page add end
				
			}

			break;

		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	/**
	 * Shows a policy dialog that cannot be cancelled. It closes only through accept, decline or
	 * the policy link.
	 */
	private void policyAlert() {

		myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.policy_dialog);
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		Window window = myDialog.getWindow();
	    // The layout and background are applied after show(): full width, wrap-content height and
	    // a transparent window behind the dialog's own layout.
	    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final CheckBox dontShowAgain = myDialog
				.findViewById(R.id.dontshowagainpolicy);
		
		 TextView policyTextView = 
		myDialog
		.findViewById(R.id.policy_tv);
		String policyText = "When you click on advertisements delivered by Lumen Studio, you will be directed to a third party’s webpage and we may pass certain of your information to the third parties operating or hosting these pages, including your email address, phone number and a list of the apps on your device. This policy will tell you what data we collect and how we use it for our games and apps. For more information on how we collect, use and share your data please read Privacy policy. If you do not wish to receive these ads delivered by Lumen Studio you can delete the apps any time.";

        // The span range comes from the first occurrence of the link text; if that phrase is
        // edited out of policyText, indexOf returns -1 and setSpan gets an invalid range.
        int textStart = policyText.indexOf("Privacy policy");
        int textEnd = textStart + "Privacy policy".length();
        Spannable policyLink = new SpannableString(policyText);
        // The same range gets a clickable span plus italic and bold styles, so the link phrase
        // stands out.
        policyLink.setSpan(new MyClickableSpan(), textStart, textEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        policyLink.setSpan(italicSpan, textStart, textEnd, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyLink.setSpan(boldSpan, textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTextView.setText(policyLink);
		
		// A ClickableSpan only receives taps when the TextView uses a LinkMovementMethod.
		policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

		Button accept = myDialog.findViewById(R.id.acceptPolicy);
		accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// Accepting without ticking the box closes the dialog, but it shows again on the
				// next onCreate.
				if (dontShowAgain.isChecked()) {
					mypref.setPolicyRead(true);
				}
			}
		});
		Button decline = myDialog.findViewById(R.id.declinePolicy);
		decline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// Declining closes the dialog and finishes the activity.
				finish();
			}
		});

	}

	/**
	 * Inflates the menu layout into a wrap-content popup anchored under the menu button.
	 */
	private void menu() {

		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View vi = layoutInflater.inflate(R.layout.menu_popup, null);

		final PopupWindow pop_w = new PopupWindow(vi, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout li_setting = vi.findViewById(R.id.linear_layout_setting);
		LinearLayout li_about = vi.findViewById(R.id.linear_layout_about);
		LinearLayout li_help = vi.findViewById(R.id.linear_layout_help);
		LinearLayout li_more = vi.findViewById(R.id.linear_layout_more);
		
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		pop_w.setBackgroundDrawable(new BitmapDrawable());
        pop_w.setOutsideTouchable(true);
		
	
		li_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The settings, about and help entries finish MainActivity after starting their
				// screen; those screens start a new MainActivity on back.
				Intent i_setting = new Intent(MainActivity.this, Menu_Setting.class);
				startActivity(i_setting);
				pop_w.dismiss();
				finish();

			}
		});

		li_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, About.class);
				startActivity(i);
				pop_w.dismiss();
				finish();
			}
		});

		li_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, Help.class);
				startActivity(i);
				pop_w.dismiss();
				finish();
			}
		});

		li_more.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://apps.samsung.com/mercury/topApps/getSellerList.as"));
				// This entry opens an external page and, unlike the others, leaves MainActivity
				// running.
				startActivity(moreapps);
				pop_w.dismiss();
			}
		});
		
		
		// The offsets place the popup flush with the anchor's left edge and one pixel below it.
		pop_w.showAsDropDown(bt_menu, 0, 1);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	// full page add code start

	private void FullPageAddListener() {

		// Shows the ad as soon as a load finishes. Called after each loadAd so that every reload
		// is displayed.
		mpa_full_page_add.setAdListener(new AdListener() {

			public void onAdLoaded() {
				// A failed load runs the empty onAdFailedToLoad below and nothing is shown.
				if (mpa_full_page_add.isLoaded()) {
					mpa_full_page_add.show();
				}
			}

			public void onAdFailedToLoad(int errorCode) {
			}
		});
	} // full page add	end

	/**
	 * Back asks for confirmation instead of closing the screen directly.
	 */
	public void onBackPressed() {

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setIcon(R.drawable.ic_launcher);
		ab.setTitle("Gas Lighter");
		ab.setMessage("Do you really want to exit?");
		ab.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Yes terminates the whole process.
				System.exit(0);
				finish();
			}
		});
		
		// The neutral button opens the external page and closes the dialog, leaving the app
		// running.
		ab.setNeutralButton("More apps", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent moreapps2 = new Intent(Intent.ACTION_VIEW, Uri.parse(
	                    "http://apps.samsung.com/mercury/topApps/getSellerList.as"));
				startActivity(moreapps2);
				dialog.dismiss();
			}
		});
		// No has an empty handler, so the dialog simply closes and the lighter stays open.
		ab.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		ab.show();
	}

	/**
	 * Counts releases of the lighter button and drives the ad reload every sixth release.
	 */
	int counter_lighter = 0;
	/**
	 * Created on the main thread, so the posted runnable also runs there, alongside the touch
	 * handler.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Remembers the torch state between runs so that each run flips it.
	 */
	boolean flashOn = false;
	// toggles the torch every 20 ms to make it flicker
	private Runnable mRunnable = new Runnable() {
		
		@Override
	    public void run() {
	        //this will be run on UI thread
	        
	        if (!flashOn) {
	        	// Each phase lasts 20 ms, so one on-off cycle takes 40 ms, or about 25 flashes a
	        	// second. The flag still flips when cam is null, so the timing continues with no
	        	// camera.
	        	if (cam!=null) {
					param = cam.getParameters();
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam.setParameters(param);
					}
	    		flashOn = true;
	            // Reposting from inside run() keeps the flicker going until removeCallbacks is
	            // called.
	            mHandler.postDelayed(this, 20);
	    	}
	    	else {
	    		if (cam!=null)
	    		{
					param = cam.getParameters();
					param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					cam.setParameters(param);
	    		}
				flashOn = false;
	            mHandler.postDelayed(this, 20);
	    	}
	    }
	};

	CountDownTimer countdown;
	PackageManager pm;

	@Override
	public void onClick(View v) {
		// The lighter button is not handled here because it uses the touch listener.
		switch (v.getId()) {
		case R.id.imagebutton_menu:
			menu();
			break;

		case R.id.imagebutton_rate:
			Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://apps.samsung.com/mercury/topApps/getSellerList.as"));
			startActivity(rate);

			break;

		default:
		}
	}
	
	/**
	 * Tapping the link closes the dialog, opens the privacy policy screen and finishes
	 * MainActivity.
	 */
	private class MyClickableSpan extends ClickableSpan{


        @Override
        public void onClick(View widget) {
            myDialog.dismiss();
            Intent iPolicy = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(iPolicy);
            finish();
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link text in blue and underlined in place of the default link colour.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);

        }

    }
}
