/*
 * Shows the help layout with no title bar and loads an interstitial ad that covers the page once
 * loading completes. Pressing back opens the main screen again.
 */
package com.peldera.gaslighter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Help extends Activity {

	// full page add start
	private InterstitialAd mpa_full_page_add;
	 AdRequest mpa_add_Request; 
	private static final String MPA_ADD_ID ="ca-app-pub-0000000000000000/0000000000";
	// full page add end
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request must come before setContentView, because Android refuses window features
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		// full page add start
		mpa_full_page_add = new InterstitialAd(this); 
		mpa_full_page_add .setAdUnitId(MPA_ADD_ID);  
		mpa_add_Request = new AdRequest.Builder().build();
		mpa_full_page_add.loadAd(mpa_add_Request); 
		
		FullPageAddListener();
		// full page add end

	}

	private void FullPageAddListener() { // full page add start
		mpa_full_page_add.setAdListener(new AdListener() {

			public void onAdLoaded() {
				// Guards the show call on the loaded state. A load failure is ignored and leaves
				// the help page in view.
				if (mpa_full_page_add.isLoaded()) {
					mpa_full_page_add.show();
				}
			}

			public void onAdFailedToLoad(int errorCode) {
			}
		});
	} // full page add end

	/**
	 * MainActivity finished itself when it opened this screen, so back starts a new MainActivity
	 * and closes this one.
	 */
	public void onBackPressed() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish(); 
	}
}
