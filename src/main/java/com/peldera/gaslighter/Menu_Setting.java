/*
 * A settings screen that lets the user toggle vibration, flash and transparent background, pick
 * one of two skins, choose a background colour and set the media volume. Each toggle reads its
 * current state from MyPref, flips it, and writes both the checkbox and the stored value, so the
 * stored preference leads and the checkbox only mirrors it. An interstitial ad is loaded on entry
 * and again after some settings actions, and its listener shows it as soon as it finishes loading.
 * Pressing back opens MainActivity and finishes this screen.
 */
package com.peldera.gaslighter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Menu_Setting extends Activity implements View.OnClickListener {

	MyPref mypref;
	LinearLayout ll_vibrator, ll_flash, ll_skins, ll_volume, ll_background,
			ll_transparentbg;
	TextView tv_skin, tv_background;
	CheckBox check_vibrator, check_flash, check_transparent_background;
	/**
	 * Set from the system's camera-flash feature; when false the flash row is hidden, so that
	 * setting cannot be changed here.
	 */
	boolean hasFlash;
	ImageView iv_skinchng_on, iv_skinchng_off;
	SeekBar vol_seekbar = null;
	AudioManager audio_manager = null;

	/**
	 * Labels for the skin picker; the chosen item's index is stored as the skin value, so item 0
	 * is skin 0 and item 1 is skin 1.
	 */
	String skin[] = { "Skin 1", "Skin 2" };
	/**
	 * Counts taps on the skin row; on every second tap it resets to 0 and a new ad is requested,
	 * e.g. taps 1, 2, 3, 4 request ads on taps 2 and 4.
	 */
	int counter_skin = 0;

	// for add
	private InterstitialAd mpa_full_page_add;
	AdRequest mpa_add_Request;
	private static final String MPA_ADD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_settings);

		mypref = new MyPref(getApplicationContext());

		ll_vibrator = findViewById(R.id.linear_layout_vibrator);
		ll_flash = findViewById(R.id.linear_layout_flash);
		ll_skins = findViewById(R.id.linear_layout_skins);
		ll_transparentbg = findViewById(R.id.linear_layout_transparentbg);
		ll_background = findViewById(R.id.linear_layout_background);
		ll_volume = findViewById(R.id.linear_layout_volume);

		// Runs before the skin and background views are looked up, since it only needs the seek
		// bar and the audio service.
		volumeControl();
		tv_skin = findViewById(R.id.textview_skin);
		tv_background = findViewById(R.id.textview_background);

		// Check_box
		check_vibrator = findViewById(R.id.checkbox_vibrator);
		check_flash = findViewById(R.id.checkbox_flash);
		check_transparent_background = findViewById(R.id.checkbox_transparent_background);

		// check_flash_avalability

		hasFlash = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		if (!hasFlash) {
			ll_flash.setVisibility(View.GONE);
		} else {
			ll_flash.setVisibility(View.VISIBLE);
		}

		// Checkboxes start from the stored values, which default to on when nothing has been saved
		// yet.
		check_vibrator.setChecked(mypref.isVibration());
		check_flash.setChecked(mypref.isFlashOn());
		check_transparent_background.setChecked(mypref
				.isTransparent_background());

		// clickListeners
		ll_vibrator.setOnClickListener(this);
		ll_flash.setOnClickListener(this);
		ll_skins.setOnClickListener(this);
		ll_transparentbg.setOnClickListener(this);
		ll_background.setOnClickListener(this);
		ll_volume.setOnClickListener(this);

		// for add
		mpa_full_page_add = new InterstitialAd(this);
		mpa_full_page_add.setAdUnitId(MPA_ADD_ID);
		mpa_add_Request = new AdRequest.Builder().build();
		mpa_full_page_add.loadAd(mpa_add_Request);
		// Attaching the listener makes the ad display as soon as this first load completes.
		FullPageAddListener();

		// Only skins 0 and 1 update the label; any other stored value leaves the layout's own
		// text.
		if (mypref.getSkin() == 0) {
			tv_skin.setText("Skin1");
		} else if (mypref.getSkin()==1) {
			tv_skin.setText("Skin2");
		}
		// The click listeners are attached above because setOnClickListener makes a view clickable
		// again; setting clickable afterwards keeps the colour row disabled while the background
		// is transparent, and the grey text marks that state.
		if (mypref.isTransparent_background()) {
			tv_background.setTextColor(Color.parseColor("#858585"));
			ll_background.setClickable(false);

		} else {
			tv_background.setTextColor(Color.parseColor("#ffffff"));
			ll_background.setClickable(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_layout_vibrator: {
			// handling event of clicking linear layout
			if (mypref.isVibration()) {
				check_vibrator.setChecked(false);
				mypref.setVibration(false);
			} else {
				if (!mypref.isVibration()) {
					check_vibrator.setChecked(true);
					mypref.setVibration(true);
				}
			}
			break;
		}
		case R.id.linear_layout_flash: {
			if (mypref.isFlashOn()) {
				check_flash.setChecked(false);
				mypref.setFlashOn(false);
			} else {
				if (!mypref.isFlashOn()) {
					check_flash.setChecked(true);
					mypref.setFlashOn(true);
				}
			}
			break;
		}
		case R.id.linear_layout_skins:
			counter_skin++;
			if (counter_skin == 2) {
				mpa_full_page_add.loadAd(mpa_add_Request);
				FullPageAddListener();
				counter_skin = 0;
			}
			AlertDialog.Builder ab_skin = new AlertDialog.Builder(this);
			ab_skin.setTitle("Select Skin");
			ab_skin.setIcon(R.drawable.ic_launcher);
			// The dialog pre-selects the stored skin; tapping an item saves it at once and closes
			// the dialog, with no confirm button.
			ab_skin.setSingleChoiceItems(skin, mypref.getSkin(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mypref.setSkin(which);
							dialog.dismiss();
							switch (which) {
							case 0: {
								tv_skin.setText("Skin1");
								break;
							}
							case 1: {
								tv_skin.setText("Skin2");
								break;
							}

							}
						}
					});
			ab_skin.show();
			break;

		// Only switching the transparent background off requests an ad; switching it on does not.
		// Either way the colour row's clickability and text colour follow the new state.
		case R.id.linear_layout_transparentbg: {
			if (mypref.isTransparent_background()) {
				mpa_full_page_add.loadAd(mpa_add_Request);
				FullPageAddListener();
				check_transparent_background.setChecked(false);
				mypref.setTransparent_background(false);
				tv_background.setTextColor(Color.parseColor("#ffffff"));
				ll_background.setClickable(true);
			} else {
				if (!mypref.isTransparent_background()) {
					check_transparent_background.setChecked(true);
					mypref.setTransparent_background(true);
					tv_background.setTextColor(Color.parseColor("#858585"));
					ll_background.setClickable(false);
				}
			}
			break;
		}
		case R.id.linear_layout_background: {
			// The picker always opens at blue rather than the saved colour; OK saves the chosen
			// colour and cancel leaves it unchanged. It is reachable only while the transparent
			// background is off, because the row is unclickable otherwise.
			AmbilWarnaDialog ab_dialog = new AmbilWarnaDialog(Menu_Setting.this,
					Color.BLUE,new AmbilWarnaDialog.OnAmbilWarnaListener() {

				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					mypref.setColor(color);
					System.out.println("color is here" + color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			ab_dialog.show();

			break;

		}

		}

	}

	/**
	 * Syncs the seek bar to the media stream: its range runs from 0 to the stream's maximum and it
	 * starts at the current volume. The listener is attached after setProgress, so that initial
	 * value is not written back as a volume.
	 */
	private void volumeControl() {
		vol_seekbar = findViewById(R.id.seekbar_vol);
		audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max_vol = audio_manager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int cur_vol = audio_manager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		vol_seekbar.setMax(max_vol);
		vol_seekbar.setProgress(cur_vol);
		vol_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Every progress change, from the user or from code, sets the media volume
						// to the bar's value; flag 0 shows no system volume UI and plays no sound.
						audio_manager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
					}
				});
	}

	/**
	 * Replaces any earlier listener on the shared ad; when a load finishes the ad is shown
	 * immediately, and failures are ignored so the screen carries on with no ad.
	 */
	private void FullPageAddListener() {
		mpa_full_page_add.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (mpa_full_page_add.isLoaded()) {
					mpa_full_page_add.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back opens a new MainActivity and finishes this one instead of returning through the
		// back stack.
		Intent i = new Intent(Menu_Setting.this, MainActivity.class);
		startActivity(i);
		finish();
	}

}
