/*
 * Drives a once-per-second audible countdown on the main thread, started and stopped by broadcast
 * actions. A start broadcast takes the start value from Constants.delayTotalTime, sets
 * Constants.isShowCountDown and posts one shared static runnable. Each run writes the current
 * value to Constants.delayTime, decrements it, beeps and reposts itself a second later until the
 * count reaches zero. A stop broadcast removes the pending run, clears the flag and stops both
 * sounds; the static fields carry the count and player across receiver instances.
 */
package com.jallevia.common.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.PlayVoice;
import com.jallevia.common.utils.SPUtil;

public class TimerReceiver extends BroadcastReceiver {
	static PlayVoice playVoice;
	int time = 0;
    private SPUtil spUtil;
    static int RepeatCount = 0;

    private static Handler mHandler =new Handler(Looper.getMainLooper());
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        spUtil = new SPUtil(EhomeApplication.getAppContext(),"timeTick");
        time = spUtil.getInt("totalTime",60);
        if (action.equals("startCountDown")){
        	playVoice = PlayVoice.newInstance();
        	Constants.isShowCountDown = true;
        	// The count starts from Constants.delayTotalTime. A start of zero or less ends after
        	// the first tick.
        	RepeatCount = Constants.delayTotalTime;
        	Constants.delayTime = RepeatCount;
        	// Removing before posting keeps a repeated start from running two tick chains at once.
        	mHandler.removeCallbacks(mRunnable);
        	mHandler.post(mRunnable);
        }
        else if (action.equals("stopCountDown")){
        	// The system makes a new receiver for each broadcast; mRunnable is static, so this
        	// cancels the tick that any earlier start posted.
        	mHandler.removeCallbacks(mRunnable);
        	Constants.isShowCountDown = false;
        	if (playVoice != null){
        		playVoice.stopVoice(R.raw.long_beep);
        		playVoice.stopVoice(R.raw.short_beep);
        	}
        }
    }
	
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	// The value is published before the decrement: a start of 7 shows 7, 6, ... 1; the
        	// tick showing 6 drops the count to 5 and starts the short beep, and the tick showing
        	// 1 drops it to 0 and ends the countdown.
        	Constants.delayTime = RepeatCount;
        	RepeatCount = RepeatCount -1;
        	if (Constants.isShowCountDown){
        		playVoice.playVoice(EhomeApplication.getAppContext(), R.raw.long_beep);
        		if (RepeatCount <= 5 && RepeatCount > 0){
        			playVoice.stopVoice(R.raw.long_beep);
            		playVoice.playVoice(EhomeApplication.getAppContext(), R.raw.short_beep);
            		mHandler.postDelayed(mRunnable,1 * 1000);
            	}else if (RepeatCount <= 0){
            		Log.e("tag","结束 ");
            		Constants.isShowCountDown = false;
            		playVoice.stopVoice(R.raw.short_beep);
            		playVoice.stopVoice(R.raw.long_beep);
            	}  else{
            		Log.e("tag","当前时间");
            		mHandler.postDelayed(mRunnable,1 * 1000);
            	}
        	}else{
        		playVoice.stopVoice(R.raw.long_beep);
        		playVoice.stopVoice(R.raw.short_beep);
        	}
        }
    };
}
