/*
 * Checks snwSound through Robolectric's ShadowAudioTrack, whose static listener registry is told
 * of every AudioTrack write along with the track, its format and the bytes. The listener gathers
 * these into three collections, so a test can read back what reached the device, in order, and how
 * the track was set up. Registration is global, so the listener is added before each test and
 * removed after it, which keeps one test's writes out of the next.
 */
package net.zaldetix.snwLibs;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: the engine's PCM stream plays through an AudioTrack. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private final List<AudioTrack> tracks = new ArrayList<AudioTrack>();
    private final List<AudioFormat> formats = new ArrayList<AudioFormat>();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            tracks.add(track);
            formats.add(format);
            played.write(data, 0, data.length);
        }
    };

    @Before
    public void listen() {
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void stopListening() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void engineStreamPlaysAtItsVolumeUntilStopped() {
        snwSound sound = new snwSound(44100, 2, 1);
        assertTrue(sound.getBufSize() > 0);
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        // Writing the whole array and then 4 bytes of it must give 12 bytes in all, so writeData
        // sends only the given count, not the array's length.
        sound.writeData(pcm, 8);
        sound.writeData(pcm, 4);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4}, played.toByteArray());
        AudioTrack track = tracks.get(0);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(44100, formats.get(0).getSampleRate());
        assertEquals(AudioFormat.CHANNEL_OUT_STEREO, formats.get(0).getChannelMask());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, formats.get(0).getEncoding());

        sound.setVolume(0.25f, 0.75f);
        // After stop, the recorded track must be released, which leaves it STATE_UNINITIALIZED;
        // the setVolume call just before only has to go through without error.
        sound.stop();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void monoUnlessTwoChannelsAndSilentWithoutRateOrUse() {
        snwSound mono = new snwSound(22050, 1, 1);
        mono.writeData(new byte[] {9, 9}, 2);
        assertEquals(AudioFormat.CHANNEL_OUT_MONO, formats.get(0).getChannelMask());
        mono.stop();

        // A third argument of 0, or a rate of 0, must create no track: the buffer size is 0, and
        // no write, volume or stop call reaches a track, so only the mono track is ever recorded.
        snwSound unused = new snwSound(22050, 2, 0);
        snwSound noRate = new snwSound(0, 2, 1);
        assertEquals(0, unused.getBufSize());
        unused.writeData(new byte[] {1, 2}, 2);
        noRate.setVolume(1f, 1f);
        noRate.stop();
        assertEquals(1, tracks.size());
    }
}
