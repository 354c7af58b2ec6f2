/*
 * Handles the turn-off button broadcast from the notification. It clears the stored sound flag,
 * stops the SoundPlayer, updates the radar screen only while MainActivity is marked active, and
 * cancels the notification.
 */
package com.rennenia.antimosquito.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.rennenia.antimosquito.MainActivity;
import com.rennenia.antimosquito.controller.Controller;
import com.rennenia.antimosquito.sounds.SoundPlayer;

public class NotificationButtonTurnOffClickReceiver extends BroadcastReceiver {

	private static final String TAG = "NotificationButtonClickReceiver";

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor preferencesEditor;

	@Override
	public void onReceive(Context context, Intent intent) {

		final String METHOD_TAG = "onReceive: ";
		Log.d(TAG, METHOD_TAG);

		this.initSharedPreferences(context);
		this.preferencesEditor.putBoolean("KEY_SOUND_TURNED_ON", false);
		this.preferencesEditor.commit();

		MainActivity.playing = false;
		SoundPlayer.getInstance(context).stop();

		// Outside the active activity only the stored flag, the sound and the notification change;
		// the radar views are left alone.
		if (MainActivity.active) {
			Controller.getInstance(context).turnOffRadar();
		}

		// A new helper can cancel the notification because every helper uses the same fixed
		// notification id.
		final NotificationHelper notificationHelper = new NotificationHelper(
				context);
		notificationHelper.stop();
	}

	private void initSharedPreferences(final Context context) {
		sharedPreferences = context.getSharedPreferences("MY_PREFERENCIES",
				Context.MODE_PRIVATE);
		preferencesEditor = sharedPreferences.edit();
	}
}
