package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (no ad network here): only the callbacks the app uses.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
