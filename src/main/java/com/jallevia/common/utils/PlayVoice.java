package com.jallevia.common.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's short sounds (alarm, environment ring, count-down beeps). The players are kept
 * in one static map, keyed by raw id (or by URI), so every instance sees the same players: a sound
 * started by one screen or receiver can be stopped by another.
 */
public class PlayVoice {

    private static final String TAG = "PlayVoice";
    private static final PlayVoice INSTANCE = new PlayVoice();
    private static final Map<String, MediaPlayer> PLAYERS = new HashMap<>();

    private PlayVoice() {
    }

    public static PlayVoice newInstance() {
        return INSTANCE;
    }

    /**
     * Plays the sound once from the start. A player of the same sound still running is replaced.
     */
    public void playVoice(Context context, @RawRes int rawId) {
        final String key = String.valueOf(rawId);
        stop(key);
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            LogUtils.e(TAG, "cannot play raw " + rawId);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (PLAYERS) {
                    if (PLAYERS.get(key) == mp) {
                        PLAYERS.remove(key);
                    }
                }
                mp.release();
            }
        });
        synchronized (PLAYERS) {
            PLAYERS.put(key, player);
        }
        player.start();
    }

    public void stopVoice(@RawRes int rawId) {
        stop(String.valueOf(rawId));
    }

    public void stopVoiceUri(String uri) {
        stop(uri);
    }

    public void stopAllVoice() {
        MediaPlayer[] players;
        synchronized (PLAYERS) {
            players = PLAYERS.values().toArray(new MediaPlayer[0]);
            PLAYERS.clear();
        }
        for (MediaPlayer player : players) {
            release(player);
        }
    }

    /**
     * True while any of the sounds is playing.
     */
    public boolean isPlaying() {
        synchronized (PLAYERS) {
            for (MediaPlayer player : PLAYERS.values()) {
                try {
                    if (player.isPlaying()) {
                        return true;
                    }
                } catch (IllegalStateException e) {
                    LogUtils.e(TAG, "isPlaying " + e.getMessage());
                }
            }
        }
        return false;
    }

    private void stop(String key) {
        MediaPlayer player;
        synchronized (PLAYERS) {
            player = PLAYERS.remove(key);
        }
        if (player != null) {
            release(player);
        }
    }

    private void release(MediaPlayer player) {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "stop " + e.getMessage());
        }
        player.release();
    }
}
