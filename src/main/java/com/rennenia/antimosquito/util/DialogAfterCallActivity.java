/*
 * A dialog shown after a phone call ends, asking whether to resume the tones. Yes stores the sound
 * flag as true and restarts playback through the shared SoundPlayer. No stores false, clears
 * MainActivity.playing, and stops playback and the notification. Tapping the background only
 * closes the dialog. The preference editor is created in onCreate, and the click handlers depend
 * on it.
 */
package com.rennenia.antimosquito.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.rennenia.antimosquito.MainActivity;
import com.rennenia.antimosquito.notification.NotificationHelper;
import com.rennenia.antimosquito.sounds.SoundPlayer;
import com.freeandroidgames.antimosquito.R;

public class DialogAfterCallActivity extends Activity {
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor preferencesEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_after_call);		
		
		initSharedPreferences(this);
	}

	/**
	 * play starts streams only if MainActivity.playing is still true, which the receiver leaves
	 * set during the call. It reuses the flags last given to the player.
	 */
	public void onYesClicked(View view) {

		preferencesEditor.putBoolean(SharedPreferencesUtil.KEY_SOUND_TURNED_ON,
				true);
		// commit writes synchronously, so the flag is stored before finish closes the dialog.
		preferencesEditor.commit();
		
		SoundPlayer soundPlayer = SoundPlayer.getInstance(this);
		soundPlayer.play();
	
		finish();
	}

	/**
	 * No stores the flag as false and clears MainActivity.playing, then stops the streams and the
	 * notification.
	 */
	public void onNoClicked(View view) {
		
		preferencesEditor.putBoolean(SharedPreferencesUtil.KEY_SOUND_TURNED_ON,
				false);
		preferencesEditor.commit();
		MainActivity.playing = false;
		
		SoundPlayer soundPlayer = SoundPlayer.getInstance(this);
		soundPlayer.stop();

		NotificationHelper notificationHelper = new NotificationHelper(this);
		notificationHelper.stop();
		
		finish();
	}

	/**
	 * Clicking on the settings window does not close the activity.
	 * @param view
	 */
	public void onSettingsWindowClicked(View view) {
		
	}

	/**
	 * Closes without writing the flag, so it keeps the false that PhoneCallReceiver stored when
	 * the phone rang.
	 */
	public void onBackgroundClicked(View view) {
		finish();
	}
	
	private void initSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(
				SharedPreferencesUtil.PREFERENCIES_TAG,
				SharedPreferencesUtil.PREFERENCIES_MODE);
		preferencesEditor = sharedPreferences.edit();
	}
	
}
