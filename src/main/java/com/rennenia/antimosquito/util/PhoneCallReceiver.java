/*
 * Reacts to phone state broadcasts while MainActivity.playing is true. When the phone rings, it
 * stores the sound flag as false and stops the SoundPlayer streams. When the state is idle, it
 * opens DialogAfterCallActivity so the user can choose whether to resume. Broadcasts without
 * extras, or those arriving while not playing, are ignored.
 */
package com.rennenia.antimosquito.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rennenia.antimosquito.MainActivity;
import com.rennenia.antimosquito.sounds.SoundPlayer;

public class PhoneCallReceiver extends BroadcastReceiver {

	private static final String TAG = "MyPhoneCallReceiver";

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor preferencesEditor;

	@Override
	public void onReceive(Context context, Intent intent) {

		String METHOD_TAG = "onReceive: ";

		Bundle extras = intent.getExtras();

		if ((extras != null) && (MainActivity.playing == true)) {

			String state = extras.getString(TelephonyManager.EXTRA_STATE);
			Log.d(TAG, METHOD_TAG + state);

			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

				initSharedPreferences(context);

				//init values so as not to react irregularly
				preferencesEditor.putBoolean(
						SharedPreferencesUtil.KEY_SOUND_TURNED_ON, false);
				preferencesEditor.commit();

				SoundPlayer soundPlayer = SoundPlayer.getInstance(context);

				soundPlayer.stop();
			}

			// Any idle broadcast received while playing opens the dialog, not only one that
			// follows a ringing state.
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				Intent i = new Intent(context, DialogAfterCallActivity.class);
				// NEW_TASK is required because the activity is started from a receiver context
				// rather than from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}

	}

	private void initSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(
				SharedPreferencesUtil.PREFERENCIES_TAG,
				SharedPreferencesUtil.PREFERENCIES_MODE);
		preferencesEditor = sharedPreferences.edit();
	}

}
