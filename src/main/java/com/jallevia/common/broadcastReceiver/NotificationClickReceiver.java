package com.jallevia.common.broadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallevia.R;
import com.jallevia.common.utils.PlayVoice;
import com.jallevia.home.activity.MainActivity;

/**
 * Taps on and swipes of the environment-ring notification (id 1, extra type 0) that
 * MainActivity.showNotification posts. Either one stops the ring and removes the notification; a
 * tap also opens MainActivity.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    private static final int TYPE_ENVRING = 0;
    private static final int ENVRING_NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.getIntExtra("type", -1) != TYPE_ENVRING || action == null) {
            return;
        }
        PlayVoice.newInstance().stopVoice(R.raw.envring);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ENVRING_NOTIFICATION_ID);
        if (action.equals("notification_clicked")) {
            Intent main = new Intent(context, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
