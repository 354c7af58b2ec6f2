/*
 * Keeps one shared controller that switches the radar screen and the repellent sound on or off
 * together. turnOn and turnOff set the switch image, write the sound flag to shared preferences,
 * start or stop the SoundPlayer, run or clear the two radar animations, and post or cancel the
 * ongoing notification. restoreRadarState replays whatever MainActivity.playing holds, so a
 * recreated screen matches the current state. The radar views come either from the setters or from
 * a lookup in the context, which must then be an Activity. A fading mosquito image steps through a
 * shuffled list of drawables each time its animation starts or repeats.
 */
package com.rennenia.antimosquito.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rennenia.antimosquito.MainActivity;
import com.rennenia.antimosquito.notification.NotificationHelper;
import com.rennenia.antimosquito.sounds.SoundPlayer;
import com.freeandroidgames.antimosquito.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Controller {

	private static final String TAG = "Controller";

	/**
	 * Holds the single instance until finish() clears it; later getInstance calls keep the first
	 * context and ignore the one they pass.
	 */
	private static Controller instance;
	private Context context;

	// ui
	private ImageView radarIndicator;
	private ImageView mosquitosOnRadar;

	// animation
	private Animation radarIndicatorAnimation;
	private Animation mosquitosOnRadarAnimation;

	// storage
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor preferencesEditor;

	// notification
	private NotificationHelper notificationHelper;

	/**
	 * Swaps the mosquito frame at the start and at every repeat, so each fade cycle shows the next
	 * image of the shuffled sequence.
	 */
	private Animation.AnimationListener mosquitosAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			mosquitosOnRadar.setImageResource(getNextRDrawableCyclic());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			mosquitosOnRadar.setImageResource(getNextRDrawableCyclic());
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * Six frame drawables; their order is shuffled once in the constructor.
	 */
	private Integer[] mosquitosAnimationFramesRDrawables = { R.drawable.a1,
			R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
			R.drawable.a6 };
	private List<Integer> mosquitosAnimationSequenceRDrawables;
	/**
	 * Index into the shuffled list. getNextRDrawableCyclic increments before reading, so the first
	 * frame shown is index 1, and index 0 appears only after wraparound.
	 */
	private int animationIterator = 0;

	/**
	 * Order matters: the preference editor must exist before turnOn or turnOff write to it, and
	 * both animations are built before any view can start them.
	 */
	private Controller(final Context context) {
		this.context = context;
		initSharedPreferences();
		initRotateAnimation();
		initMosquitosOnRadarAnimation();
		initMosquitosAnimationSequenceRDrawables();
		notificationHelper = new NotificationHelper(this.context);
	}

	/**
	 * Creates the controller on the first call only; later calls return the same object whatever
	 * context they pass.
	 */
	public static Controller getInstance(final Context context) {
		if (instance == null) {
			instance = new Controller(context);
		}
		return instance;
	}

	public void setRadarIndicator(final ImageView radarIndicator) {
		this.radarIndicator = radarIndicator;
	}

	public void setMosquitosOnRadar(final ImageView mosquitosOnRadar) {
		this.mosquitosOnRadar = mosquitosOnRadar;
	}

	public void restoreRadarState(final ImageView radarSwitch) {

		final String METHOD_TAG = "restoreRadarState: ";
		Log.d(TAG, METHOD_TAG + "playing = " + MainActivity.playing);

		if (MainActivity.playing) {
			turnOn(radarSwitch);
		} else {
			turnOff(radarSwitch);
		}

	}

	public void turnOn(final ImageView radarSwitch) {
		radarSwitch.setImageResource(R.drawable.on);
		turnOnPlaying();
		turnOnRadar();
		startNotification();
	}

	public void turnOff(final ImageView radarSwitch) {
		radarSwitch.setImageResource(R.drawable.off);
		turnOffPlaying();
		turnOffRadar();
		stopNotification();
	}

	/**
	 * Takes no switch argument so it can be called from the notification receiver; each view is
	 * null-checked, so views never set or found are skipped.
	 */
	public void turnOffRadar() {

		final ImageView radarSwitch = ((ImageView) ((Activity) context)
				.findViewById(R.id.radar_switch));
		if (radarSwitch != null) {
			radarSwitch.setImageResource(R.drawable.off);
		}

		if (radarIndicator != null) {
			radarIndicator.clearAnimation();
			radarIndicator.setVisibility(View.INVISIBLE);
		}

		if (mosquitosOnRadar != null) {
			mosquitosOnRadar.clearAnimation();
			mosquitosOnRadar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Dropping the reference makes the next getInstance build a new controller with a fresh
	 * context, preferences and notification helper.
	 */
	public void finish() {
		instance = null;
	}

	private void turnOnPlaying() {
		MainActivity.playing = true;
		// The same preference file and key are written by NotificationButtonTurnOffClickReceiver,
		// so both places must stay in step; commit writes synchronously.
		preferencesEditor.putBoolean("KEY_SOUND_TURNED_ON", true);
		preferencesEditor.commit();
		SoundPlayer.getInstance(context).setPlayingfrequencies(
				MainActivity.playingFrequencies);
	}

	private void turnOffPlaying() {
		MainActivity.playing = false;
		preferencesEditor.putBoolean("KEY_SOUND_TURNED_ON", false);
		preferencesEditor.commit();
		SoundPlayer.getInstance(context).stop();
	}

	/**
	 * Views not supplied through the setters are looked up by id; unlike turnOffRadar there is no
	 * null check after the lookup, so the current layout must contain both ids.
	 */
	private void turnOnRadar() {

		if (radarIndicator == null) {
			radarIndicator = (ImageView) ((Activity) context)
					.findViewById(R.id.radar_indicator);
		}

		if (mosquitosOnRadar == null) {
			mosquitosOnRadar = (ImageView) ((Activity) context)
					.findViewById(R.id.mosquitos_on_radar);
		}

		radarIndicator.setVisibility(View.VISIBLE);
		mosquitosOnRadar.setVisibility(View.VISIBLE);
		radarIndicator.startAnimation(radarIndicatorAnimation);
		mosquitosOnRadar.startAnimation(mosquitosOnRadarAnimation);
	}

	private void startNotification() {
		notificationHelper.start();
	}

	private void stopNotification() {
		notificationHelper.stop();
	}

	private void initSharedPreferences() {
		sharedPreferences = context.getSharedPreferences("MY_PREFERENCIES",
				Context.MODE_PRIVATE);
		preferencesEditor = sharedPreferences.edit();
	}

	private void initRotateAnimation() {
		radarIndicatorAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_radar_indicator);
	}

	private void initMosquitosOnRadarAnimation() {
		// Fades the mosquitos from opaque to transparent over a resource-defined duration and
		// repeats until turnOffRadar clears the animation.
		mosquitosOnRadarAnimation = new AlphaAnimation(1.0f, 0.0f);
		mosquitosOnRadarAnimation.setDuration(context.getResources()
				.getInteger(R.integer.radar_animation_duration));
		mosquitosOnRadarAnimation.setRepeatCount(Animation.INFINITE);
		mosquitosOnRadarAnimation.setAnimationListener(mosquitosAnimationListener);
	}

	private void initMosquitosAnimationSequenceRDrawables() {
		// Arrays.asList gives a fixed-size list backed by the array, so the shuffle reorders the
		// array too; only get is used afterwards.
		mosquitosAnimationSequenceRDrawables = Arrays
				.asList(mosquitosAnimationFramesRDrawables);
		Collections.shuffle(mosquitosAnimationSequenceRDrawables);
	}

	/**
	 * With six frames: iterator 0 becomes 1 and returns item 1; at 5 it becomes 6, which is not
	 * below size 6, so it resets to 0 and returns item 0.
	 */
	private int getNextRDrawableCyclic() {
		animationIterator++;
		if (animationIterator >= mosquitosAnimationSequenceRDrawables.size()) {
			animationIterator = 0;
		}
		return mosquitosAnimationSequenceRDrawables.get(animationIterator);
	}

}
