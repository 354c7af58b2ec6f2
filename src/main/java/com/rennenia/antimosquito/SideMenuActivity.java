/*
 * Base for screens with a drawer menu and a banner ad. onCreate sets the drawer layout, fills the
 * drawer and then adds an ad view to the content area. The drawer list holds a title header, a
 * footer with a like button that calls fblike, and four entries from SideMenuAdapter whose clicks
 * setClickListener binds by position. Subclasses supply showOtherMethods for the first entry. The
 * ad view is resumed, paused and destroyed alongside the activity, before the base handlers run.
 */
package com.rennenia.antimosquito;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.applib.activity.BaseActivity;
import com.rennenia.applib.logic.Settings;
import com.freeandroidgames.antimosquito.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class SideMenuActivity extends BaseActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private SideMenuAdapter mMenuAdapter;

	private View footer;
	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 18);
		// Must run before initMenu and initAdMob, which look up views in this layout.
		setContentView(R.layout.side_menu_activity);
		initMenu();
		initAdMob();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only with the drawer closed does it leave the screen.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Guarded because adview is only set in initAdMob.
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

	private void initMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);
		mMenuAdapter = new SideMenuAdapter();
		// Passing the list as root without attaching gives the header the list's layout
		// parameters; addHeaderView then attaches it.
		View header = getLayoutInflater().inflate(R.layout.title_element,
				mDrawerList, false);
		mDrawerList.addHeaderView(header);
		footer = getLayoutInflater().inflate(R.layout.portals_layout,
				mDrawerList, false);
		footer.findViewById(R.id.button_facebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fblike();
					}
				});
		// The footer is added as not selectable, so list clicks skip it while its own button still
		// works; header and footer go in before setAdapter, which older Android versions require.
		mDrawerList.addFooterView(footer, null, false);
		mDrawerList.setAdapter(mMenuAdapter);
		ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		});
	}

	private void initAdMob() {
		// Built in code with the unit ID from getAdMobUnitID and a smart banner size, then
		// appended to the content layout and loaded with a default request.
		adview = new AdView(this);
		adview.setAdUnitId(getAdMobUnitID());
		adview.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.contentLayout);
		rl.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();

		adview.loadAd(adRequest);
	}

	private void showAboutUs() {
		final Dialog dialog = new Dialog(this);
		// Color 0 makes the window background transparent, so only the dialog layout shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_about_us);
		// Stays empty if the package lookup fails; otherwise, e.g. version 1.2 with library
		// version 5, the label gains 1.2.5.
		String appVersion = "";
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int appLibVersion = getResources().getInteger(R.integer.applib_version);
		TextView textView = (TextView) dialog.findViewById(R.id.app_version);
		textView.setText(textView.getText() + " " + appVersion + "." + appLibVersion);
		dialog.show();
	}

	@Override
	protected String getDummyGooglePlusViewLink() {
		// Store page link built from this app's package name.
		return "https://market.android.com/details?id=" + getPackageName();
	}

	private class SideMenuAdapter extends BaseAdapter {

		/**
		 * Order here, in imgs and in setClickListener's cases must match: 0 other methods, 1
		 * about, 2 other apps, 3 share.
		 */
		String[] menu = { getString(R.string.other_methods_menu_title),
				getString(com.rennenia.applib.R.string.applib_sidemenu_about_us_button),
				getString(com.rennenia.applib.R.string.applib_sidemenu_otherapps_button),
				getString(com.rennenia.applib.R.string.applib_sidemenu_share_button) };

		int[] imgs = { R.drawable.selector_read, R.drawable.selector_about_us,
				R.drawable.selector_other_apps, R.drawable.selector_share };

		@Override
		public int getCount() {
			return menu.length;
		}

		@Override
		public String getItem(int position) {
			return menu[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, sets its text and left icon, and binds its click
			// action through setClickListener.
			TextView textView = (TextView) getLayoutInflater().inflate(
					R.layout.menu_elem, parent, false);
			textView.setText(getItem(position));
			textView.setCompoundDrawablesWithIntrinsicBounds(imgs[position], 0,
					0, 0);
			setClickListener(textView, position);
			return textView;
		}

	}

	// Binds the action of the side menu entry at the given position.
	private void setClickListener(View v, int position) {
		// Positions outside 0 to 3 get no listener; entries 1 to 3 close the drawer after acting,
		// while entry 0 only calls showOtherMethods.
		switch (position) {
		case 0:
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showOtherMethods(v);
				}
			});
			break;
		case 1:
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAboutUs();
					mDrawerLayout.closeDrawers();
				}
			});
			break;
		case 2:
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					otherApps();
					mDrawerLayout.closeDrawers();
				}
			});
			break;
		case 3:
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share();
					mDrawerLayout.closeDrawers();
				}
			});
			break;
		}
	}

	protected abstract void showOtherMethods(View v);

	@Override
	protected void share() {
		// Builds a plain message and an HTML mail body, both carrying the Google Play link, and
		// hands them to Settings.share.
		String title = getString(R.string.applib_share_alert_title);
		String subject = appName() + getString(R.string.applib_share_subject);
		String def = getString(R.string.applib_share_other_part1) + appName()
				+ getString(R.string.applib_share_other_part2)
				+ getGooglePlayLink();
		// The mail body is HTML: a line break, then a link whose text is the app name.
		String mail = getString(R.string.applib_share_mail_part1)
				+ "<br />Google Play:<a href=\"" + getGooglePlayLink() + "\">"
				+ appName() + "</a>";
		Settings.share(this, title, def, subject, mail);
	}

	@Override
	protected void otherApps() {
		// Opens a store search for the publisher's apps only when online; otherwise shows the
		// offline alert.
		if (Settings.isOnline(getApplicationContext())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://search?q=pub:\"Sample+Studio+Works\""));
			// If no app can handle the market URI, the exception is caught and the tap has no
			// effect.
			try {
				startActivity(intent);
			} catch (Exception e) {

			}
		} else {
			Settings.showAlertOffline(this);
		}
	}
}
