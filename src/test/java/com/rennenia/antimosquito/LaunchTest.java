/*
 * Starts MainActivity with the package manager's launch intent, and checks that the manifest's
 * launcher entry is that activity and that its radar switch and frequency buttons are built.
 */
package com.rennenia.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ToggleButton;

import com.freeandroidgames.antimosquito.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app as the launcher does: the manifest's launcher activity. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensRadarWithFourFrequencyButtons() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch)
                .setup().get();
        // buildActivity builds MainActivity whatever the intent names, so the intent's component
        // is checked separately.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(activity.findViewById(R.id.radar_switch));
        // The frequency buttons use their kHz values as view ids, and each is labelled with the
        // value followed by K, as in 17K.
        for (int value : new int[] { 13, 15, 17, 19 }) {
            assertEquals(value + "K", ((ToggleButton) activity.findViewById(value)).getText().toString());
        }
    }
}
