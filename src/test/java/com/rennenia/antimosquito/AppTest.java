/*
 * Gives the app's Robolectric tests a SoundPool shadow that records which raw tone resources are
 * sounding. Before each test it resets the statics that survive between tests, so each test starts
 * with no player, no playing flags and no recorded streams. Subclasses read the tones through
 * sounding() and the stored settings through preferences().
 */
package com.rennenia.antimosquito;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.rennenia.antimosquito.controller.Controller;
import com.rennenia.antimosquito.sounds.SoundPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Base of the app's tests: a fresh process state, and the tones that are sounding. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SoundingPool.class)
public abstract class AppTest {

    /** Keeps each stream that plays and is not stopped, by the raw resource it was loaded from. */
    @Implements(SoundPool.class)
    public static class SoundingPool extends ShadowSoundPool {
        /**
         * Maps the sound id returned by load to the resource id it was loaded from, so that _play
         * can name the resource behind each stream.
         */
        static final Map<Integer, Integer> RESOURCES = new HashMap<>();
        /**
         * Maps stream id to resource id for every stream that was played and not yet stopped;
         * freshProcess clears it before each test.
         */
        static final Map<Integer, Integer> SOUNDING = new HashMap<>();
        /**
         * This is the last stream id handed out. freshProcess leaves it as it is, so stream ids
         * keep rising across tests and never repeat.
         */
        static int lastStream;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            // The shadow's own load still runs, and the sound id it returns is the key stored
            // here.
            int soundId = super.load(context, resId, priority);
            RESOURCES.put(soundId, resId);
            return soundId;
        }

        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
            super._play(soundId, left, right, priority, loop, rate);
            // Each play gets a new stream id, so two plays of one tone make two entries, and a
            // stop removes only its own stream.
            SOUNDING.put(++lastStream, RESOURCES.get(soundId));
            return lastStream;
        }

        @Implementation
        protected void stop(int streamId) {
            // Only the record is dropped; stopping an id that is not present leaves the map
            // unchanged.
            SOUNDING.remove(streamId);
        }
    }

    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Clears the player's static instance field by reflection, so an earlier test's player is
        // not reused.
        Field player = SoundPlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        player.set(null, null);
        // The controller is finished and the activity's static flags are reset, so a test doesn't
        // inherit an earlier test's radar state.
        Controller.getInstance(app).finish();
        MainActivity.playing = false;
        MainActivity.active = false;
        MainActivity.playingFrequencies = null;
        // This is cleared after the resets above, so the sounding set starts empty whatever those
        // calls did.
        SoundingPool.SOUNDING.clear();
    }

    protected static Set<Integer> sounding() {
        // Returns a copy of the resource ids. Two streams of one tone count once, and later plays
        // don't change a set a test already holds.
        return new HashSet<>(SoundingPool.SOUNDING.values());
    }

    protected SharedPreferences preferences() {
        // This is the same preferences file that BaseActivity reads inter_counter from.
        return app.getSharedPreferences("MY_PREFERENCIES", Context.MODE_PRIVATE);
    }
}
