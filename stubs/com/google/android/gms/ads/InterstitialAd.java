// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which is not served here. It makes no
// network call and shows nothing: a load completes later on the main looper, as the SDK's does,
// and reports onAdLoaded to the listener set at that moment; the ad is loaded from then until
// show().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * The ID is ignored here; the SDK's InterstitialAd throws when loadAd is called before an ad
	 * unit ID is set, while this stub never does.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
