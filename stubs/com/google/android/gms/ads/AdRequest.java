// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served here: an ad request
// with nothing in it. Only the members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
