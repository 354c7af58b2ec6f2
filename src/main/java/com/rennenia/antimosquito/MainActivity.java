/*
 * Drives the main screen: it builds one toggle button per entry of FREQUENCIES_BUTTONS_VALUES,
 * keeps which are on in the static playingFrequencies array, and switches radar and sound through
 * the Controller singleton. The array is loaded from preferences in onCreate, pushed into the
 * buttons in onStart and written back in onStop. The playing flag is restored in onStart and saved
 * in onPause and onStop. A frequency click may call the radar click handler, and every frequency
 * click passes the array to the SoundPlayer singleton.
 */
package com.rennenia.antimosquito;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.rennenia.antimosquito.controller.Controller;
import com.rennenia.antimosquito.otherMethods.OtherMethodsActivity;
import com.rennenia.antimosquito.sounds.SoundPlayer;
import com.freeandroidgames.antimosquito.R;

public class MainActivity extends SideMenuActivity {

    /**
     * Whether sound is on; static, so it outlives this activity instance, and persisted under
     * KEY_SOUND_TURNED_ON.
     */
    public static boolean playing = false;
    /**
     * True from the end of onStart until onStop.
     */
    public static boolean active = false;
    /**
     * One flag per entry of FREQUENCIES_BUTTONS_VALUES, at the same index.
     */
    public static boolean[] playingFrequencies;
    /**
     * Each value is both a button's view ID and its label, e.g. 17 becomes the button with ID 17
     * showing 17K.
     */
    public static final int FREQUENCIES_BUTTONS_VALUES[] = { 13, 15, 17, 19 };
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be ready before initPlayingfrequencies reads them.
        initSharedPreferences();
        // The buttons must exist before onStart looks them up by these IDs in
        // restoreFrequenciesStates.
        initFrequencesButtons();
        initPlayingfrequencies();
    }

    @Override
    protected void onStart() {
        super.onStart();
        playing = sharedPreferences.getBoolean("KEY_SOUND_TURNED_ON",
                false);
        Controller.getInstance(this).restoreRadarState(
                (ImageView) findViewById(R.id.radar_switch));
        restoreFrequenciesStates();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving comes before turnOffRadar, so the stored flag is the value the user had when
        // leaving.
        preferencesEditor.putBoolean("KEY_SOUND_TURNED_ON", playing);
        preferencesEditor.commit();
        if (playing) {
            Controller.getInstance(this).turnOffRadar();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        preferencesEditor.putBoolean("KEY_SOUND_TURNED_ON", playing);
        preferencesEditor.commit();
        if (playing) {
            Controller.getInstance(this).turnOffRadar();
        }

        // Frequency states are persisted only here, not in onPause.
        saveFrequenciesInSharedPreferences();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Controller.getInstance(this).finish();
        sharedPreferences.getBoolean("KEY_SHOW_INTERSTITIAL", true);
    }

    /**
     * This method is called on the radar clicked event.
     * 
     * @param view
     */
    public void onRadarClicked(View view) {
        ImageView radarSwitch = (ImageView) view;
        ImageView radarIndicator = (ImageView) findViewById(R.id.radar_indicator);
        ImageView mosquitosOnRadar = (ImageView) findViewById(R.id.mosquitos_on_radar);
        Controller.getInstance(this).setRadarIndicator(radarIndicator);
        Controller.getInstance(this).setMosquitosOnRadar(mosquitosOnRadar);
        // With sound off and no frequency selected, the middle entry is chosen: length 4 / 2 = 2,
        // so index 2 and the 17 button.
        if (!playing) {
            if (countTurnedOnfrequencies() == 0) {
                int mediumFrequencyIndex = FREQUENCIES_BUTTONS_VALUES.length / 2;
                setFrequency(true, mediumFrequencyIndex);
                ((ToggleButton) findViewById(FREQUENCIES_BUTTONS_VALUES[mediumFrequencyIndex]))
                        .setChecked(true);
                playing = true;
            }
            Controller.getInstance(this).turnOn(radarSwitch);

        } else {
            Controller.getInstance(this).turnOff(radarSwitch);
        }
    }

    /**
     * This method is called on the frequency button clicked event.
     * 
     * @param view
     */
    public void onFrequencyClicked(View view) {
        ToggleButton frequencyToggleButton = (ToggleButton) view;
        boolean checked = frequencyToggleButton.isChecked();
        // The clicked button's ID is matched against the values to find its index; an ID with no
        // match changes no flag.
        for (int i = 0; i < FREQUENCIES_BUTTONS_VALUES.length; i++) {
            if (frequencyToggleButton.getId() == FREQUENCIES_BUTTONS_VALUES[i]) {
                setFrequency(checked, i);
            }
        }
        // Turning a frequency on while silent starts the radar, and turning the last one off while
        // playing stops it; e.g. playing with only 15 on, unchecking 15 makes the count 0 and
        // shouldStop true.
        boolean shouldPlay = !playing && checked;
        boolean shouldStop = playing && countTurnedOnfrequencies() == 0;
        if (shouldPlay || shouldStop) {
            onRadarClicked(findViewById(R.id.radar_switch));
        }
        
        // Only checking, not unchecking, increments inter_counter before interstitial(1) is
        // called.
        if (checked) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("inter_counter",
                    sharedPreferences.getInt(
                    		"inter_counter", 0) + 1);
            editor.commit();
            interstitial(1);
        }
        
        SoundPlayer.getInstance(this).setPlayingfrequencies(playingFrequencies);
    }

    /**
     * On read button clicked event.
     * 
     * @param view
     */
    public void onReadClicked(View view) {
        Intent intent = new Intent(this, OtherMethodsActivity.class);
        startActivity(intent);
        // This activity closes once the reader screen opens.
        finish();
    }

    /**
     * This method is called on the facebook like clicked event.
     * 
     * @param view
     */
    public void onFacebookLikeClicked(View view) {
        fblike();
    }

    private void initPlayingfrequencies() {
        // Allocated once per process; every onCreate still reloads each entry from preferences.
        if (playingFrequencies == null) {
            playingFrequencies = new boolean[FREQUENCIES_BUTTONS_VALUES.length];
        }
        for (int i = 0; i < playingFrequencies.length; i++) {
            // Keys run from PREFERENCE_FREQUENCIES0 to PREFERENCE_FREQUENCIES3, defaulting to off.
            playingFrequencies[i] = sharedPreferences.getBoolean(
                    "PREFERENCE_FREQUENCIES" + i, false);
        }

    }

    private void initSharedPreferences() {
        // One private file holds the sound flag, the frequency flags and inter_counter.
        sharedPreferences = getSharedPreferences("MY_PREFERENCIES",
                Context.MODE_PRIVATE);
        // This editor serves the lifecycle saves of the playing flag; other saves open their own.
        preferencesEditor = sharedPreferences.edit();
    }

    private void initFrequencesButtons() {
        LinearLayout frequenciesButtonsContainer = (LinearLayout) findViewById(R.id.frequency_buttons);
        for (int i = 0; i < FREQUENCIES_BUTTONS_VALUES.length; i++) {
            // Inflated without a parent and then added to the container; text, on text and off
            // text are all set, so the label is the same checked or not.
            ToggleButton frequencyButton = (ToggleButton) getLayoutInflater()
                    .inflate(R.layout.frequency_button_template, null);
            frequencyButton.setId(FREQUENCIES_BUTTONS_VALUES[i]);
            frequencyButton.setText(FREQUENCIES_BUTTONS_VALUES[i] + "K");
            frequencyButton.setTextOn(FREQUENCIES_BUTTONS_VALUES[i] + "K");
            frequencyButton.setTextOff(FREQUENCIES_BUTTONS_VALUES[i] + "K");
            frequenciesButtonsContainer.addView(frequencyButton);
        }
    }

    private void restoreFrequenciesStates() {
        for (int i = 0; i < playingFrequencies.length; i++) {
            ToggleButton toggleButton = (ToggleButton) findViewById(FREQUENCIES_BUTTONS_VALUES[i]);
            toggleButton.setChecked(playingFrequencies[i]);
        }
    }

    private void setFrequency(boolean checked, int index) {
        playingFrequencies[index] = checked;
    }

    private void saveFrequenciesInSharedPreferences() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < playingFrequencies.length; i++) {
            editor.putBoolean("PREFERENCE_FREQUENCIES" + i,
                    playingFrequencies[i]);
        }
        editor.commit();
    }

    /**
     * A result of 0 means no frequency is selected.
     */
    private int countTurnedOnfrequencies() {
        int counter = 0;
        for (boolean playingFrequency : playingFrequencies) {
            if (playingFrequency)
                counter++;
        }
        return counter;
    }

    /**
     * Opens the other methods screen from the side menu.
     */
    @Override
    protected void showOtherMethods(View v) {
        // Opened from the first side-menu entry; this activity stays underneath.
        Intent intent = new Intent(MainActivity.this,
                OtherMethodsActivity.class);
        startActivity(intent);
    }

}
