/*
 * doInit must run before start(), since run() plays only if the track already exists. doWrite
 * queues buffers from any thread, run() drains them into the track in order, and doQuit ends the
 * loop, after which the track is stopped and released.
 */
package com.ixrovo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays mono PCM16 written to it on its own thread through an AudioTrack.
 */
class AudioPlaybackThread extends Thread {
    private static final String TAG = "AudioPlaybackThread";

    private final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private AudioTrack track;

    void doInit(int sampleRate) {
        // The buffer is the platform minimum for this rate, but never under 1024 bytes.
        int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024), AudioTrack.MODE_STREAM);
    }

    void doWrite(short[] buf, int n) {
        // Copying lets the caller reuse buf as soon as doWrite returns.
        short[] copy = new short[n];
        System.arraycopy(buf, 0, copy, 0, n);
        queue.offer(copy);
    }

    void doQuit() {
        running = false;
        // Needed because take() blocks; clearing running alone would leave the thread waiting for
        // another buffer.
        interrupt();
    }

    @Override
    public void run() {
        // Without doInit the thread ends at once, and queued samples are never played.
        if (track == null) {
            return;
        }
        track.play();
        try {
            while (running) {
                short[] data = queue.take();
                track.write(data, 0, data.length);
            }
        } catch (InterruptedException e) {
            LogUtils.d(TAG, "playback stopped");
        } finally {
            track.stop();
            track.release();
        }
    }
}
