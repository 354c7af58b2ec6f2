/*
 * Shows a screen of HTML-formatted text from a string resource and adds a banner ad to a container
 * layout. The ad listener hides that container when loading fails and shows it once an ad loads.
 * Lifecycle callbacks forward resume, pause and destroy to the ad view, and the back button
 * returns explicitly to MainActivity.
 */
package com.rennenia.antimosquito.otherMethods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.antimosquito.MainActivity;
import com.rennenia.applib.activity.BaseActivity;
import com.freeandroidgames.antimosquito.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class OtherMethodsActivity extends BaseActivity {

	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 0);
		setContentView(R.layout.activity_other_methods);
		final TextView textView = (TextView) this
				.findViewById(R.id.other_methods_content);
		// Html.fromHtml turns the markup stored in the string resource into styled text.
		textView.setText(Html
				.fromHtml(this.getResources().getString(
						R.string.other_methods_content)));

		this.initAdMob();

	}

	@Override
	protected void onResume() {
		if (adview != null) {
			adview.resume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (adview != null) {
			adview.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adview != null) {
			adview.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity explicitly before this activity finishes, so back always lands on
		// the main screen.
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		this.finish();
		super.onBackPressed();
	}

	private void initAdMob() {
		adview = new AdView(this);
		adview.setAdUnitId(getAdMobUnitID());
		// SMART_BANNER sizes the banner to the screen width.
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Hides contentLayout, the container the ad view was added to, so a failed ad
				// leaves no empty space.
				OtherMethodsActivity.this.findViewById(R.id.contentLayout)
						.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				OtherMethodsActivity.this.findViewById(R.id.contentLayout)
						.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		// The ad view is added to the container before loadAd, so the listener callbacks find the
		// container in place.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.contentLayout);
		rl.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
	}
}
