/*
 * Turns two broadcast actions into screen launches. Each one first stops all voice playback
 * through PlayVoice, then starts either IncallScreenActivity or MonitorHomegatePortraitActivity.
 * The call type and incoming number extras are copied from the broadcast to the new screen.
 */
package com.jallevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.PlayVoice;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;

public class ServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ServiceBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both checks run in turn, but an action can equal at most one of the two strings, so at
        // most one screen is started per broadcast.
        String action = intent.getAction();
        if (action.equals("com.jallevia.alarm.start.callincreen")) {
            LogUtils.d(TAG, "com.jallevia.alarm.start.callincreen");
            PlayVoice.newInstance().stopAllVoice();
            Intent intent1 = new Intent(context, IncallScreenActivity.class);
            intent1.putExtra(IncallScreenActivity.CALL_TYPE, intent.getStringExtra(IncallScreenActivity.CALL_TYPE));
            intent1.putExtra(IncallScreenActivity.INCALL_NUMBER, intent.getStringExtra(IncallScreenActivity.INCALL_NUMBER));
            // A receiver's context is not an activity, and starting an activity from a
            // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
        if (action.equals("com.jallevia.alarm.start.monitor")) {
            LogUtils.d(TAG, "com.jallevia.alarm.start.monitor");
            PlayVoice.newInstance().stopAllVoice();
            Intent intent1 = new Intent(context, MonitorHomegatePortraitActivity.class);
            intent1.putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, intent.getStringExtra(MonitorHomegatePortraitActivity.CALL_TYPE));
            intent1.putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, intent.getStringExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER));
            // Same flag, needed for the same reason as in the call screen branch above.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }


    }
}
