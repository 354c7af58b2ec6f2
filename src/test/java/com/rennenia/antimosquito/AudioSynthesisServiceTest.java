/*
 * Binds the tone synthesis service through its local binder and checks the samples it writes to an
 * AudioTrack. A shadow keeps copies of the first 30 written buffers and counts every write. play()
 * switches on the given frequencies, waits for 30 writes, stops the service and checks that
 * writing has ended before it returns the buffers. The tests read each buffer's frequency from its
 * sign changes and its loudness from its largest sample.
 */
package com.rennenia.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioTrack;

import com.rennenia.antimosquito.sounds.AudioSynthesisService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/** The tone synthesis service, bound as the host binds it. */
@Config(shadows = { AppTest.SoundingPool.class, AudioSynthesisServiceTest.WrittenTrack.class })
public class AudioSynthesisServiceTest extends AppTest {

    /** Keeps the first buffers written to any AudioTrack, and how many were written. */
    @Implements(AudioTrack.class)
    public static class WrittenTrack extends ShadowAudioTrack {
        /**
         * Writes come from the service's playback thread while the test thread reads, so both
         * sides lock on this list.
         */
        static final List<short[]> BUFFERS = new ArrayList<>();
        static volatile int writes;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            synchronized (BUFFERS) {
                if (BUFFERS.size() < 30) {
                    // The buffer is cloned because the writer may refill the same array for its
                    // next write.
                    BUFFERS.add(data.clone());
                }
            }
            writes++;
            // Reports the whole size as written.
            return size;
        }
    }

    private List<short[]> play(boolean[] frequencies) throws Exception {
        WrittenTrack.BUFFERS.clear();
        WrittenTrack.writes = 0;
        Intent intent = new Intent(app, AudioSynthesisService.class);
        // Fails unless the manifest declares the service.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        AudioSynthesisService service = ((AudioSynthesisService.LocalBinder) Robolectric
                .buildService(AudioSynthesisService.class, intent).create().get().onBind(intent))
                .getService();
        service.setPlayingfrequencies(frequencies);
        service.startPlaying();
        // Waits at most 250 × 20 ms = 5 s for 30 writes.
        for (int wait = 0; wait < 250 && WrittenTrack.writes < 30; wait++) {
            Thread.sleep(20);
        }
        service.stopPlaying();
        // Stopping must end writing: the count taken 300 ms after the stop must still be the same
        // 300 ms later.
        Thread.sleep(300);
        int writesAfterStop = WrittenTrack.writes;
        Thread.sleep(300);
        assertEquals(writesAfterStop, WrittenTrack.writes);
        synchronized (WrittenTrack.BUFFERS) {
            return new ArrayList<>(WrittenTrack.BUFFERS);
        }
    }

    /** The tone's frequency in kHz, from how often the samples change sign at 48 kHz. */
    private static double kiloHertz(short[] samples) {
        int changes = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                changes++;
            }
        }
        // Each cycle crosses zero twice, and at 48 kHz n samples span n/48 ms. For example, a 17
        // kHz tone over 480 samples gives about 340 changes, and 340 × 48 / 2 / 480 = 17.
        return changes * 48.0 / 2 / samples.length;
    }

    @Test
    public void playsSinesOfTheFrequenciesOnOneAfterAnotherUntilStopped() throws Exception {
        List<short[]> buffers = play(new boolean[] { true, false, true, false });
        assertEquals(30, buffers.size());
        // With two entries on, the tone alternates every ten buffers: ten at 17 kHz, ten at 13
        // kHz, then 17 kHz again, each within 0.2 kHz.
        double[] expected = { 17, 13, 17 };
        for (int i = 0; i < 30; i++) {
            assertEquals(expected[i / 10], kiloHertz(buffers.get(i)), 0.2);
        }
        short peak = 0;
        for (short sample : buffers.get(0)) {
            peak = (short) Math.max(peak, sample);
        }
        // A peak above 0.9 × 32767, about 29490, shows the sine is close to full scale.
        assertTrue(peak > Short.MAX_VALUE * 0.9);
    }

    @Test
    public void playsFlatSamplesWithNoFrequencyOn() throws Exception {
        // With all four entries false, the service still writes buffers, and every sample is zero.
        List<short[]> buffers = play(new boolean[4]);
        assertEquals(30, buffers.size());
        for (short[] buffer : buffers) {
            for (short sample : buffer) {
                assertEquals(0, sample);
            }
        }
    }
}
