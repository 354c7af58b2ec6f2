/*
 * Runs MainActivity and, after each tap, checks the sounding tones, the radar images and
 * animations, the ongoing notification and the stored on flag together. assertRadarOn and
 * assertRadarOff each check one whole state a tap can leave, so each test only names the tones it
 * expects. Stored preferences seed the checked buttons before launch. The inter_counter value and
 * BaseActivity's log lines show how often an interstitial is offered.
 */
package com.rennenia.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.freeandroidgames.antimosquito.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The radar switch, the frequency buttons and the saved state, through MainActivity. */
public class MainScreenTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private int imageOf(int id) {
        // Reads the resource id the image's drawable was created from, which is how the tests tell
        // the on and off images apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private void assertRadarOn(int... tones) {
        Set<Integer> expected = new HashSet<>();
        for (int tone : tones) {
            expected.add(tone);
        }
        // The sets must match exactly, so any extra or leftover tone fails.
        assertEquals(expected, sounding());
        assertEquals(R.drawable.on, imageOf(R.id.radar_switch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radar_indicator).getVisibility());
        assertEquals(1, notifications().size());
        // On means exactly one notification, built from the custom layout and flagged as ongoing.
        assertEquals(R.layout.notification_layout, notifications().get(0).contentView.getLayoutId());
        assertTrue((notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(preferences().getBoolean("KEY_SOUND_TURNED_ON", false));
    }

    private void assertRadarOff() {
        assertTrue(sounding().isEmpty());
        assertEquals(R.drawable.off, imageOf(R.id.radar_switch));
        for (int id : new int[] { R.id.radar_indicator, R.id.mosquitos_on_radar }) {
            // Off means both views have no animation and are invisible.
            assertNull(activity.findViewById(id).getAnimation());
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(notifications().isEmpty());
        assertFalse(preferences().getBoolean("KEY_SOUND_TURNED_ON", true));
    }

    @Test
    public void radarSwitchPlaysCheckedTonesAnimatesAndNotifies() {
        // Entries 1 and 3 are the 15 kHz and 19 kHz buttons, as the tones expected below show.
        preferences().edit().putBoolean("PREFERENCE_FREQUENCIES1", true)
                .putBoolean("PREFERENCE_FREQUENCIES3", true).commit();
        launch();
        tap(R.id.radar_switch);
        assertRadarOn(R.raw.tone15k, R.raw.tone19k);
        Animation fade = activity.findViewById(R.id.mosquitos_on_radar).getAnimation();
        Set<Integer> frames = new HashSet<>();
        // Steps through the fade just over a second at a time until all six mosquito frames have
        // shown. It gives up after 100 s of animation time, so a missing frame fails instead of
        // looping forever.
        for (long time = 0; frames.size() < 6 && time < 100000; time += 1001) {
            fade.getTransformation(time, new Transformation());
            frames.add(imageOf(R.id.mosquitos_on_radar));
        }
        assertEquals(Set.of(R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
                R.drawable.a6), frames);

        tap(R.id.radar_switch);
        assertRadarOff();
    }

    @Test
    public void radarSwitchWithNothingCheckedChecks17K() {
        launch();
        tap(R.id.radar_switch);
        // With no frequency checked, switching on checks the 17K button and plays only that tone.
        assertTrue(((ToggleButton) activity.findViewById(17)).isChecked());
        assertRadarOn(R.raw.tone17k);
    }

    @Test
    public void frequencyButtonsStartAddToAndStopTheRadar() {
        launch();
        tap(13);
        assertRadarOn(R.raw.tone13k);
        tap(19);
        assertRadarOn(R.raw.tone13k, R.raw.tone19k);
        tap(13);
        assertRadarOn(R.raw.tone19k);
        tap(19);
        assertRadarOff();
        // These four taps raise the stored counter from 0 to 2.
        assertEquals(2, preferences().getInt("inter_counter", 0));
    }

    @Test
    public void interstitialIsOfferedFromTheScreensCountOn() {
        // Starts the counter at 16 so that offers fall within a few taps. Each offer writes one
        // log line under BaseActivity's tag, so the log count is the offer count: none after the
        // first tap, one after the second, none after the third and one after the fourth.
        preferences().edit().putInt("inter_counter", 16).commit();
        launch();
        tap(13);
        assertTrue(ShadowLog.getLogsForTag("BaseActivity").isEmpty());
        tap(15);
        assertEquals(1, ShadowLog.getLogsForTag("BaseActivity").size());
        tap(15);
        tap(15);
        assertEquals(2, ShadowLog.getLogsForTag("BaseActivity").size());
    }

    @Test
    public void leavingKeepsTonesAndNewScreenRestoresThem() {
        launch();
        tap(15);
        tap(17);
        // Leaving the screen turns its radar display off, but the tones and the notification stay.
        controller.pause().stop();
        assertEquals(R.drawable.off, imageOf(R.id.radar_switch));
        assertNull(activity.findViewById(R.id.radar_indicator).getAnimation());
        assertEquals(Set.of(R.raw.tone15k, R.raw.tone17k), sounding());
        assertEquals(1, notifications().size());
        assertTrue(preferences().getBoolean("PREFERENCE_FREQUENCIES2", false));
        controller.destroy();

        // Clears the tones held in memory, so the new screen has to take its checked buttons and
        // tones from what was stored.
        MainActivity.playingFrequencies = null;
        launch();
        assertTrue(((ToggleButton) activity.findViewById(15)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(13)).isChecked());
        assertRadarOn(R.raw.tone15k, R.raw.tone17k);
    }
}
