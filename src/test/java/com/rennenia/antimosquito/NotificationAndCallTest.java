/*
 * Checks the radar from outside its screen: the buttons of the ongoing notification, the pause on
 * an incoming call and the dialog offered when the call ends. Each test starts the radar with the
 * 15K and 19K buttons, then feeds clicks or phone-state broadcasts and idles the main looper so
 * they are handled before the assertions. The stored on flag and the sounding tones show each
 * outcome. Once the tones are turned off, a screen that stops and starts again must not bring them
 * back.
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
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.freeandroidgames.antimosquito.R;
import com.rennenia.antimosquito.util.DialogAfterCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

/** The notification's buttons, the phone-call pause and the after-call dialog. */
public class NotificationAndCallTest extends AppTest {

    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Two taps turn the radar on with the 15 kHz and 19 kHz tones and post the notification.
     */
    private ActivityController<MainActivity> playing15And19() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(15).performClick();
        main.get().findViewById(19).performClick();
        return main;
    }

    /** Taps a button of the posted notification, as the status bar does. */
    private void tapNotification(int button) {
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Inflates the notification's remote layout into a throwaway parent and clicks the button
        // there, which fires the pending intent the button holds.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(button).performClick();
        // Lets the resulting broadcast or activity start be handled before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private Intent phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
        // Returns the next activity started from the application, or null when the broadcast
        // started none; reading it also takes it off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private boolean soundOn() {
        return preferences().getBoolean("KEY_SOUND_TURNED_ON", false);
    }

    @Test
    public void notificationOpensMainAndTurnOffStopsAllAndShowsRadarOff() {
        ActivityController<MainActivity> screen = playing15And19();
        MainActivity main = screen.get();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Both the notification body and its icon button start MainActivity.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
        tapNotification(R.id.icon_button);
        assertEquals(MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Turn off stops every tone, clears the stored flag, removes the notification and shows
        // the switch as off on the open screen.
        tapNotification(R.id.turn_off_button);
        assertFalse(soundOn());
        assertTrue(sounding().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        ImageView radarSwitch = main.findViewById(R.id.radar_switch);
        assertEquals(R.drawable.off, shadowOf(radarSwitch.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.radar_indicator).getVisibility());
        // Stopping and starting the screen must not resume tones after turn off.
        screen.pause().stop().start();
        assertTrue(sounding().isEmpty());

        // The switch brings back the same two tones, so turn off keeps the checked buttons.
        radarSwitch.performClick();
        assertEquals(Set.of(R.raw.tone15k, R.raw.tone19k), sounding());
    }

    @Test
    public void notificationTurnOffWorksWithMainScreenGone() {
        // The screen is destroyed first, so turn off must work without it.
        playing15And19().pause().stop().destroy();
        tapNotification(R.id.turn_off_button);
        assertFalse(soundOn());
        assertTrue(sounding().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void callPausesSoundAndAsksAfterwardsOnlyWhilePlaying() {
        playing15And19();
        // A ringing call stops the tones and clears the flag, but starts no activity.
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(soundOn());
        assertTrue(sounding().isEmpty());
        Intent dialog = phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(DialogAfterCallActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog is started from a broadcast, outside any activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the playing flag false but the stored flag true, neither ringing nor idle does
        // anything. The pause and the dialog follow MainActivity.playing, not the stored flag.
        MainActivity.playing = false;
        preferences().edit().putBoolean("KEY_SOUND_TURNED_ON", true).commit();
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(soundOn());
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void afterCallDialogYesResumesNoStopsAndBackgroundCloses() {
        ActivityController<MainActivity> main = playing15And19();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent intent = phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        DialogAfterCallActivity dialog = Robolectric.buildActivity(DialogAfterCallActivity.class, intent)
                .setup().get();
        // A click inside the dialog window leaves it open. Only the background around it closes
        // it, and closing it that way resumes nothing.
        dialog.findViewById(R.id.dialog_window).performClick();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.dialog_background).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(soundOn());
        assertTrue(sounding().isEmpty());

        // Each answer gets a fresh dialog built from the same intent.
        dialog = Robolectric.buildActivity(DialogAfterCallActivity.class, intent).setup().get();
        // Yes restores both tones and the stored flag.
        dialog.findViewById(R.id.yes_button).performClick();
        assertTrue(soundOn());
        assertEquals(Set.of(R.raw.tone15k, R.raw.tone19k), sounding());
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.buildActivity(DialogAfterCallActivity.class, intent).setup().get();
        // No stops the tones and also removes the notification.
        dialog.findViewById(R.id.no_button).performClick();
        assertFalse(soundOn());
        assertTrue(sounding().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(dialog.isFinishing());
        // After No, restarting the screen doesn't resume the tones.
        main.pause().stop().start();
        assertTrue(sounding().isEmpty());
    }
}
