/*
 * Static helpers for the library's screens: a share chooser that adds a mail-only intent beside a
 * plain-text send, a connectivity check, and the offline alert.
 */
package com.rennenia.applib.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;

import com.rennenia.applib.R;

/**
 * Helpers shared by the library's screens.
 */
public class Settings {

	/**
	 * Offers the plain text to any app that takes it, and the HTML mail text to mail apps.
	 */
	public static void share(Activity activity, String title, String def, String subject,
			String mail) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, def);
		// ACTION_SENDTO with a bare mailto: URI only matches mail apps, so this entry reaches mail
		// clients alone. It carries the HTML in EXTRA_HTML_TEXT and its rendered Spanned form in
		// EXTRA_TEXT, for apps that read only plain text.
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mail));
		mailIntent.putExtra(Intent.EXTRA_HTML_TEXT, mail);
		Intent chooser = Intent.createChooser(intent, title);
		// EXTRA_INITIAL_INTENTS puts the mail intent in the chooser as an extra entry, beside the
		// apps that match the text/plain send.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { mailIntent });
		activity.startActivity(chooser);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline, so the null check has to come before isConnected.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showAlertOffline(Activity activity) {
		// The OK button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(R.string.applib_offline_title)
				.setMessage(R.string.applib_offline_message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
