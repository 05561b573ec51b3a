/*
 * Plays the SOS alarm sound when it receives the "startSOS" action and drives a countdown with a
 * Handler. The countdown repeats once a second until "stopSOS" clears the shared flag or the
 * duration reaches zero. State is shared through static Constants fields: isVoiceSOS, duration and
 * phoneState are read each tick.
 */
package com.jallevia.security.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.PlayVoice;

/**
 * 紧急求援报警（声音播放广播接收器）
 */
public class SosVoiceReceiver extends BroadcastReceiver {

    private PlayVoice playVoice;
    int count = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        String Action = intent.getAction();
        playVoice = PlayVoice.newInstance();
        if (Action.equals("startSOS")){
            // Repeated starts that CommonUtils.isFastClick reports as too quick are ignored, so
            // the sound and the countdown are not started twice.
            if ( CommonUtils.isFastClick() )
                return;
            Constants.isVoiceSOS = true;
            Constants.isShowCountDown = false;

            playVoice.playVoice(context, R.raw.alarmvoice_new);
            // post runs the first tick right away, so the countdown starts without a one-second
            // wait.
            mHandler.post(mRunnable);
    } else if (Action.equals("stopSOS")){
                // Only the flag is cleared; the sound is stopped by the runnable on its next tick.
                Constants.isVoiceSOS = false;
                Log.e("sosVoice","结束 " );

    }
    }


    /**
     * new Handler() binds to the looper of the thread that builds this receiver, and every tick
     * runs there.
     */
    private Handler mHandler=new Handler();
    // 每秒执行一次，倒数Constants.duration，归零时停止播放
    private Runnable mRunnable=new Runnable() {

        @Override
        public void run() {

            if ( !Constants.isVoiceSOS ) {
                playVoice.stopVoice(R.raw.alarmvoice_new);
                return;
            }
            // When phoneState is 0 and the clip has ended, it is started again, so the sound
            // repeats while the countdown runs.
            if ( Constants.phoneState == 0 && !playVoice.isPlaying() ) {

                playVoice.playVoice(EhomeApplication.getAppContext(), R.raw.alarmvoice_new);
            }


            // duration is kept as a string and must parse as an integer. Starting from "3", the
            // ticks write "2", "1" and "0", and on the third tick, with count at 0, the sound is
            // stopped and no further tick is posted.
            count = Integer.parseInt(Constants.duration);

            Log.i("sosVoice","*****"+count);

            count --;
            Constants.duration = "" + count;
            Log.i("sosVoice","*****"+count);

            if (count > 0){

                mHandler.postDelayed(mRunnable, 1000);

            }else {
                Log.e("sosVoice","结束 " );
                playVoice.stopVoice(R.raw.alarmvoice_new);
            }

        }
    };
}
