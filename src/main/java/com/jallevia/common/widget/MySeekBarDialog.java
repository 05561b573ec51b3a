/*
 * Opens a titleless dialog whose slider range is the voice-call stream's maximum volume and whose
 * start position is that stream's current volume, then writes each user move straight to the
 * stream.
 */
package com.jallevia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.SeekBar;

import com.jallevia.R;

/**
 * In-call volume: a slider over the voice-call stream. Moving it sets the volume at once.
 */
public class MySeekBarDialog extends Dialog {

    public MySeekBarDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_seek_bar);
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar_dialog_volume);
        // Slider steps match volume steps one to one, so progress is passed to setStreamVolume
        // without scaling.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made from code are ignored, so only a drag by the user touches
                // the stream volume.
                if (fromUser) {
                    // Flags 0: the volume changes without showing the system volume panel or
                    // playing a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
