/*
 * Handles Firebase push messages and token refreshes for the SIP client. A data push whose
 * isIncomingCall is "false" becomes a local alarm or message notification, and handling stops
 * there. That happens only if no call is active and an account is stored in sdk.ini. Any other
 * push wakes the SIP side: it starts RegisterService if that is not ready, or, when the core is
 * alive and idle, turns its network reachability off and on. A push without a notification payload
 * also restores the saved account into TSIManager when it has none. New tokens are saved and
 * forwarded.
 */
package com.ixrovo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * 消息推送
 */
public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";

    /**
     * 消息推送通知
     */
    private static final int MISS_CALL_NOTIFY_ID = 800081;
    /**
     * Alarm and message notifications use separate IDs, so both can show at once; a new one of the
     * same kind replaces the old one.
     */
    private static final int ALARM_NOTIFY_ID = 800082;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LogUtils.e(TAG, "onMessageReceived From: " + remoteMessage.getFrom() + "," + remoteMessage.getPriority());


        if (remoteMessage.getData().size() > 0) {
            LogUtils.e(TAG, "onMessageReceived Message data payload: " + remoteMessage.getData());
            // TextUtils.equals is null-safe, so a missing isIncomingCall key is not "false" and
            // the push goes on to the wake-up path.
            if (TextUtils.equals("false", remoteMessage.getData().get("isIncomingCall"))) {
                // If a call is active, no account is stored or LinphoneManager is not set up, the
                // message push is dropped without a notification, but the return below still
                // applies.
                if (LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCallsNb() == 0 && !TextUtils.isEmpty(FileUtils.getIniKey("KEY_ACCOUNT"))) {
                    String sound = remoteMessage.getData().get("sound");

                    // The check is case-sensitive, so only a sound value containing "Alarm" gives
                    // the alarm channel and sound.
                    if (sound != null && sound.contains("Alarm")) {
                        //报警通知
                        showNotification(remoteMessage.getData().get("body"), true);
                    } else {
                        //消息通知
                        showNotification(remoteMessage.getData().get("body"), false);
                    }
                }
                // Message pushes end here, so they never start RegisterService or reset the
                // network.
                return;
            }
        }

        if (!RegisterService.isReady()) {
            LogUtils.e(TAG, "onMessageReceived [Push Notification] Starting Service");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(FCMService.this, RegisterService.class);
            // The PushNotification extra tells RegisterService that a push started it.
            intent.putExtra("PushNotification", true);
            startService(intent);
        } else if (LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCallsNb() == 0) {
            LinphoneUtils.dispatchOnUIThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "onMessageReceived [Push Notification] Push notification received with LinphoneManager still alive");
                    // Checked again inside the runnable because a call may have started between
                    // posting it and running it on the UI thread.
                    if (LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCallsNb() == 0) {
                        LinphoneManager.getLc().setNetworkReachable(false);
                        LinphoneManager.getLc().setNetworkReachable(true);
                    }
                }
            });
        }

        // A notification payload is only logged; only data-only pushes reach the account restore.
        if (remoteMessage.getNotification() != null) {
            LogUtils.e(TAG, "onMessageReceived Message Notification Body: " + remoteMessage.getNotification().getBody());

        } else {
            try {
                // Restores the account saved as KEY_ACCOUNT. If that key is absent, getIniKey
                // returns "", toObj finds no '{' and returns null, and setAccount receives null.
                if (TSIManager.Instance().getAccount() == null) {
                    LogUtils.e(TAG, "onMessageReceived set account use old!!!");
                    CommonUtils.s_mac = FileUtils.getIniKey("mac");

                    try {
                        //通过新的lc设置mac
                        LinphoneManager.getLc().setTecomid(CommonUtils.getMacStr());


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Account old = GsonUtil.toObj(Account.class, FileUtils.getIniKey("KEY_ACCOUNT").getBytes());
                    TSIManager.Instance().setAccount(old);
                } else {
                    LogUtils.e(TAG, "onMessageReceived ignore");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取fcm token
     *
     * @param s
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        LogUtils.d(TAG, "onNewToken token is " + s);

        // Kept in memory and persisted under KEY_TOKEN so the token survives restarts, then sent
        // on.
        Constants.FCM_TOKEN = s;
        FileUtils.setIniKey("KEY_TOKEN", Constants.FCM_TOKEN);

        TSIManager.Instance().sendTokenToEgw();
    }

    /**
     * 显示通知
     *
     * @param msg 预留了消息内容入口
     */
    private void showNotification(String msg, boolean isAlarm) {

        LogUtils.d(TAG, "showNotification isAlarm  " + isAlarm);
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is released right
            // away, and 5000 ms is only its upper bound.
            PowerManager.WakeLock mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tsi_sdk_bright");
            mWakelock.acquire(5000);
            mWakelock.release();
        }
        LogUtils.d(TAG, "showNotification " + msg);

        NotificationManager notificationManager = (NotificationManager) Constants.s_context.getSystemService(NOTIFICATION_SERVICE);
        Notification n = null;

        // From Android 8 a notification must belong to a channel. The alarm and default channels
        // differ in ID, name and sound, and both use high importance so they can appear as
        // heads-up alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationChannelName = getString(isAlarm ? R.string.alarm_notify_channel_name : R.string.default_notify_high_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(
                    getString(isAlarm ? R.string.alarm_notify_channel_id : R.string.default_notify_high_channel_id),
                    notificationChannelName,
                    NotificationManager.IMPORTANCE_HIGH);
            /**
             * Lock screen appearance
             */
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            /*
             * 报警通知:播放指定音频
             * */
            if (isAlarm) {
                LogUtils.d(TAG, "showNotification sound uri = " + Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.balarm).toString());
                // Android fixes a channel's sound when the channel is first created. A later
                // change to this sound takes effect only under a new channel ID.
                notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.balarm), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(isAlarm ? R.string.alarm_notify_channel_id : R.string.default_notify_high_channel_id))
                    .setSmallIcon(R.drawable.default_notification_icon)
                    .setContentTitle(msg)
                    .setAutoCancel(true)
                    .setOngoing(true);
            // Creating a channel that already exists does not change its sound or importance, so
            // calling this on every notification is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
            // Tapping opens the app's launch activity. With request code 0 and
            // FLAG_UPDATE_CURRENT, all these notifications share one PendingIntent.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
            n = mBuilder.build();
        } else {
            // Before Android 8, priority and DEFAULT_ALL stand in for channel settings; the alarm
            // plays the default sound here, since the custom sound is set only on channels.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.default_notification_icon)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle(msg)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setOngoing(true);
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
            n = mBuilder.build();

        }

        // The ID chosen by isAlarm decides which earlier notification, if any, this one replaces.
        notificationManager.notify(isAlarm ? ALARM_NOTIFY_ID : MISS_CALL_NOTIFY_ID, n);
    }
}
