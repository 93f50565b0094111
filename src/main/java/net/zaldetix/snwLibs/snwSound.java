/*
 * Plays 16-bit PCM audio by streaming caller-supplied bytes into an AudioTrack that starts playing
 * as soon as it is built. writeData feeds the track, setVolume adjusts it, and stop ends and
 * releases it. If samplingRate or use is 0, the constructor returns early and track stays null, so
 * every other method does nothing and getBufSize returns 0.
 */
package net.zaldetix.snwLibs;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

public class snwSound {
    private AudioTrack track;
    private int bufferSize;

    public snwSound(int samplingRate, int channelMode, int use) {
        if (samplingRate == 0 || use == 0) {
            return;
        }
        // channelMode 2 selects stereo and any other value selects mono; the buffer is the minimum
        // size AudioTrack reports for that rate, channel layout and encoding.
        bufferSize = AudioTrack.getMinBufferSize(samplingRate, channelMode == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat
                .CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate, channelMode == 2
                ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM);
        // Playback starts at once, so data written later in stream mode plays as it arrives.
        track.play();
    }

    public int getBufSize() {
        return bufferSize;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (track != null) {
            // On API level 8 and below the left and right values are passed to setStereoVolume in
            // swapped order.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
                track.setStereoVolume(rightVolume, leftVolume);
            else
                track.setStereoVolume(leftVolume, rightVolume);
        }
    }

    public void stop() {
        if (track != null) {
            // stop is called only while the track is playing, but the track is released in every
            // case.
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

                track.stop();
            }
            track.release();
        }
    }

    public void writeData(byte buf[], int size) {
        if (track != null) {
            // Writes size bytes from offset 0 of buf; in stream mode this call blocks until the
            // data is queued.
            track.write(buf, 0, size);
        }
    }

}
