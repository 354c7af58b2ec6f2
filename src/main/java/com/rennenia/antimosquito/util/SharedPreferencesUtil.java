/*
 * Holds the shared preference file name, its private mode, and the key names that the dialog and
 * receiver use to read and write settings.
 */
package com.rennenia.antimosquito.util;

import android.content.Context;

public class SharedPreferencesUtil {
	public static final String PREFERENCIES_TAG = "MY_PREFERENCIES";
	public static final int PREFERENCIES_MODE = Context.MODE_PRIVATE;
	
	public static final String PREFERENCE_FREQUENCIES = "PREFERENCE_FREQUENCIES";
	/**
	 * A boolean key: true after Yes in the dialog, false after No or when a call starts ringing.
	 */
	public static final String KEY_SOUND_TURNED_ON = "KEY_SOUND_TURNED_ON";
	public static final String KEY_SHOW_INTERSTITIAL = "KEY_SHOW_INTERSTITIAL";
}
