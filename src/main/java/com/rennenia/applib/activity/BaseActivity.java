package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.rennenia.applib.R;
import com.rennenia.applib.logic.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base for the library's screens: links to the store, the studio and sharing, and interstitial
 * ads offered after a number of counted actions.
 */
public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";

	/**
	 * How many counted actions pass before the first interstitial on this screen; 0 offers none.
	 */
	private int interstitialStart;

	protected void onCreate(Bundle savedInstanceState, int interstitialStart) {
		super.onCreate(savedInstanceState);
		this.interstitialStart = interstitialStart;
	}

	/**
	 * Offers an interstitial when the stored "inter_counter" reaches the screen's start number,
	 * then again every given number of counted actions.
	 */
	protected void interstitial(int every) {
		int counter = getSharedPreferences("MY_PREFERENCIES", Context.MODE_PRIVATE).getInt(
				"inter_counter", 0);
		if (interstitialStart == 0 || counter < interstitialStart
				|| (counter - interstitialStart) % every != 0) {
			return;
		}
		Log.d(TAG, "interstitial: loading at counter " + counter);
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getAdMobUnitID());
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	protected void fblike() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.applib_facebook_page))));
	}

	protected String getAdMobUnitID() {
		return getString(R.string.applib_admob_unit_id);
	}

	protected String appName() {
		return getString(R.string.app_name);
	}

	protected String getGooglePlayLink() {
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	protected void share() {
		Settings.share(this, appName(), getGooglePlayLink(), appName(), getGooglePlayLink());
	}

	protected void otherApps() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getGooglePlayLink())));
	}

	protected String getDummyGooglePlusViewLink() {
		return getGooglePlayLink();
	}
}
