/*
 * Runs as a started service that listens on the EventBus for TSIResultSet events and turns them
 * into actions the user sees. Those actions are a new-message notification, the environment
 * screen, the SOS alarm flow, a reset of alarm state when the home security profile is chosen, and
 * tracking of the phone call state. Call events update the shared Constants.phoneState and keep
 * ring, dial and accept times in this service's fields. They also pick which incoming-call screen
 * to open from the RegisterService number lists, and write a call log entry when the line goes
 * idle. While an SOS alarm is active, incoming calls raise notification 98765 instead of a screen,
 * and the idle event cancels it. Runnables posted to the handler run on the main thread while
 * events arrive on a background thread, so the call fields are touched from both.
 */
package com.jallevia.home.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.ServiceBroadcastReceiver;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.ScreenUtils;
import com.jallevia.common.utils.SettingsUtil;
import com.jallevia.home.activity.EnvirActivity;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.home.fragment.IntercomFragment;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.db.CallLogDataSource;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.jallevia.security.activity.AlarmActivity;
import com.jallevia.security.broadcastReceiver.SosVoiceReceiver;
import com.jallevia.security.model.SOSInfo;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyService extends Service {
    private static final String TAG = "NotifyService";

    private static final int NOTIFICATION_ID = 110;

    private static final String CHANNEL_ID = "NotifyService.notification.channel";

    /**
     * Lights and unlocks the screen on ring, dial or wait-answer, and turns it off on idle; it is
     * built from the application context when the service object is created.
     */
    private ScreenUtils screenKeeper = new ScreenUtils(EhomeApplication.getAppContext());

    /**
     * Set by a busy event and read by the next idle event, which then delays stopping the tone by
     * two seconds and clears the flag from the handler.
     */
    private boolean isBusy = false;
    /**
     * Built while the service object is constructed, which Android does on the main thread, so
     * every runnable posted here runs on the main looper and not on the EventBus background
     * thread.
     */
    Handler mHandler = new Handler();

    /**
     * Pending ring state update, removed when the call connects or goes idle.
     */
    private Runnable ringStateTask;

    /**
     * Stored with the call log at idle: a ring sets 1, dialing and wait-answer set 0. It is not
     * reset after idle, so it keeps its last value until the next ring or dial.
     */
    int callType = 0;
    /**
     * Wall-clock millis of the last ring, dial or wait-answer event, used as the call log start
     * time; set back to 0 once the log entry is written.
     */
    long startTime = 0;
    /**
     * Millis when the call connected, or 0 if it never did, which makes the logged duration 0 for
     * calls that were not answered.
     */
    long acceptTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "NotifyService onCreate");
        EventBus.getDefault().register(this);
        // Only on Android 8 and above is a channel created and the service moved to the
        // foreground; on older versions it runs as a plain started service with no notification.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            final CharSequence notificationChannelName = getString(R.string.default_notify_channel_name);

            final NotificationChannel notificationChannel = new NotificationChannel(
                    getString(R.string.default_notify_channel_id),
                    notificationChannelName,
                    NotificationManager.IMPORTANCE_LOW);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.default_notify_channel_id));

            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.notify_service))
                    .setContentText(getString(R.string.running))
                    .setAutoCancel(true)
                    .setOngoing(true);

            // The channel must exist before startForeground posts a notification that names it;
            // creating a channel that already exists again only updates its name.
            Constants.mNotificationManager.createNotificationChannel(notificationChannel);
            // 在startForegroundService方法启动服务之后一定要调用
            // startForeground();方法来进行通知的弹出
            startForeground(getResources().getInteger(R.integer.default_notify_id), builder.build());
        }

    }

    /*
     * This is the method invoked when every time the user starts the
     * service
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "NotifyService onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * BACKGROUND mode delivers on a background thread (the posting thread itself when that is not
     * the main thread), so this method never runs on the UI thread, and screens are opened by
     * starting activities with FLAG_ACTIVITY_NEW_TASK.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TSIResultSet tsiResultSet) {
        //收到社区消息
        String notifyType = (String) tsiResultSet.getParameter("RESULT_TYPE");
        LogUtils.d(TAG, "notifyType = " + notifyType);
        // The new-message flag is set before notification 5000 is posted, so the flag stays set
        // even if the user dismisses the notification.
        if (notifyType != null && notifyType.equals("RST_NEW_COMMUNITY_MESSAGE")) {
            SettingsUtil.setNewMessage(true);
            notificationMe();
        } else if (tsiResultSet.getParameter("RESULT_TYPE").equals("EVT_NOTIFY_ENVIRONMENT")) {

            // The screen is woken first so the activity started next is visible.
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application, not
            // an activity, and any exception from the start is only printed.
            MainActivity.wakeUpAndUnlock();
            Log.i("enviro", "环保铃声");
            try {
                Intent intent = new Intent(getBaseContext(),
                        EnvirActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tsiResultSet.getParameter("RESULT_TYPE").equals("RST_EVT_ALARM_RING")) {

            // The detect point and its duration are stored as an SOSInfo on this event thread. The
            // voice prompt and alarm screen are started from a separate thread after a 1.2 second
            // delay.
            MainActivity.wakeUpAndUnlock();

            Log.i("camera", "亮屏");

            final SOSInfo sosInfo = new SOSInfo();
            sosInfo.id = tsiResultSet.getParameter("DETECT_POINT_ID").toString();
            sosInfo.duration = tsiResultSet.getParameter("ALARM_DURATION").toString();

            Log.i("sosdev", "id:" + sosInfo.id + "*******duration:" + sosInfo.duration);

            // Each alarm event appends an entry, even while an alarm is already active, so rings
            // from several points pile up until the home profile event clears them.
            EhomeApplication.addSosInfo(sosInfo);
            final String duration = sosInfo.duration;
            Thread t = new Thread() {
                @Override
                public void run() {

                    try {
                        sleep(1200);
                        // The duration text is multiplied by 60 and stored back as text: "3"
                        // becomes 3 * 60 = 180, stored as "180". A non-numeric value throws
                        // NumberFormatException, which the catch below prints, so neither the
                        // voice broadcast nor the alarm screen follows.
                        Constants.duration = (Integer.parseInt(duration) * 60
                                + "");

                        //启动语音提示服务
                        Intent sosIntent = new Intent(EhomeApplication.getAppContext(), SosVoiceReceiver.class);
                        // The startSOS broadcast goes out on every alarm event, before the
                        // alarming check, so a repeated alarm replays the voice prompt without
                        // opening a second alarm screen.
                        sosIntent.setAction("startSOS");
                        sendBroadcast(sosIntent);

                        // Only an alarm that arrives while the flag is clear opens AlarmActivity;
                        // the flag is cleared again by the home profile branch below.
                        if (EhomeApplication.isAlarming()) {
                            return;
                        }
                        EhomeApplication.setIsAlarming(true);
                        Intent intent = new Intent(getBaseContext(),
                                AlarmActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            if (Constants.isVoiceSOS) {//语音报警时，修改报警倒计时为0
                Constants.duration = "0";
                Log.i("sosdev", "Constants.isVoiceSOS");
            }

            // The worker is started last, after the SOSInfo has been added and the voice SOS check
            // has run.
            t.start();

        } else if (tsiResultSet.getParameter("RESULT_TYPE").equals("UPDATE_SECURITY_PROFILE")) {

            if (tsiResultSet != null) {
                String home = "0";
                String mode = (String) tsiResultSet.getParameter("SECURITY_PROFILE_ID");
                // Only profile id "0" ends the alarm: it clears the countdown flag, the alarming
                // flag, the duration and the stored SOS entries. Any other profile id leaves the
                // alarm state as it is.
                if (mode.equals(home)) {
                    //默认居家模式
                    Constants.isShowCountDown = false;
                    EhomeApplication.setIsAlarming(false);
                    Constants.duration = "0";
                    EhomeApplication.clearSosInfos();
                }
            }
        } else if (notifyType != null && notifyType.equals("RST_NOTIFY_CALL_STATUS_CHANGE")) {

            // PHONE_STATE drives the switch below, while the number and name come from this same
            // event and are used both for routing and for the call log at idle.
            final String phoneState = (String) tsiResultSet.getParameter("PHONE_STATE");
            LogUtils.d(TAG, "phoneState = " + phoneState);

            final String phoneNumber = (String) tsiResultSet.getParameter("PHONE_NUMBER");
            LogUtils.d(TAG, "phoneNumber = " + phoneNumber);

            final String phoneName = (String) tsiResultSet.getParameter("PHONE_NAME");
            LogUtils.d(TAG, "phoneName = " + phoneName);

            switch (phoneState) {
                case "PHONE_STATE_RING":
                    LogUtils.d(TAG, "**********PHONE_STATE_RING");

                    // Constants.phoneState becomes 2 only half a second after the ring, on the
                    // main thread. Connect and idle remove this runnable so that a late 2 cannot
                    // overwrite their 4 or 0. Each ring replaces the field, so only the latest
                    // runnable can be removed.
                    ringStateTask = new Runnable() {
                        @Override
                        public void run() {
                            Constants.phoneState = 2;
                        }
                    };
                    mHandler.postDelayed(ringStateTask, 500);

                    //记录来电时间
                    startTime = System.currentTimeMillis();

                    //亮屏来电
                    if (screenKeeper != null) {
                        // The ring time recorded above becomes the call log start time at idle,
                        // and callType 1 marks this call as rung rather than dialled.
                        screenKeeper.lightAndUnlockScreen();
                    }
                    callType = 1;

                    // The lists are checked in order and the first list holding the number wins.
                    // IDPList, SMPList and IPPList numbers open the in-call screen with the bound
                    // camera info. ODPList numbers and numbers starting with "B" get an
                    // early-accept command and the monitor screen. SGPList numbers and all others
                    // open the in-call screen. A null list counts as not holding the number.
                    if ((RegisterService.IDPList != null && RegisterService.IDPList.contains(phoneNumber))
                            || (RegisterService.SMPList != null && RegisterService.SMPList.contains(phoneNumber))
                            || (RegisterService.IPPList != null && RegisterService.IPPList.contains(phoneNumber))) {
                        // While an SOS alarm is active, the call is shown only as notification
                        // 98765 so the alarm screen stays in front; the ringtone still plays in
                        // every branch.
                        if (EhomeApplication.isAlarming()) {// 判断是否存在SOS报警
                            showNotification(phoneNumber);
                        } else {
                            startActivity(new Intent(this, IncallScreenActivity.class).
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(IncallScreenActivity.CALL_TYPE,
                                            IncallScreenActivity.INCOMINGCALL)
                                    .putExtra(IncallScreenActivity.CAMERA_INFO,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_BIND_CAMERA_INFO"))
                                    .putExtra(IncallScreenActivity.INCALL_NUMBER,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_NUMBER"))
                                    .putExtra(IncallScreenActivity.INCALL_NAME,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_NAME")));
                        }
                        SettingsUtil.playRingTone();
                    } else if (RegisterService.ODPList != null && RegisterService.ODPList.contains(phoneNumber)) {
                        //分机播放界面或弹窗
                        TSIParameterSet tsiParameterSet = new TSIParameterSet();
                        // The accept-early-call operation is sent for this call before the
                        // ringtone starts and before any screen or notification appears.
                        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
                        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL");
                        TSIManager.Instance().sendCommand(tsiParameterSet);
                        SettingsUtil.playRingTone();
                        if (EhomeApplication.isAlarming()) {// 判断是否存在SOS报警
                            showNotification(phoneNumber);
                        } else {
                            startActivity(new Intent(this, MonitorHomegatePortraitActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE,
                                            MonitorHomegatePortraitActivity.INCOMINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER,
                                            (String) tsiResultSet.getParameter("PHONE_NUMBER"))
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false));
                        }
                        // The static flag is set after the screen or notification has been
                        // handled, and nothing in this service clears it.
                        IntercomFragment.isCallODP = true;
                    } else if (RegisterService.SGPList != null && RegisterService.SGPList.contains(phoneNumber)) {
                        if (EhomeApplication.isAlarming()) {// 判断是否存在SOS报警
                            showNotification(phoneNumber);
                        } else {
                            startActivity(new Intent(this, IncallScreenActivity.class).
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(IncallScreenActivity.CALL_TYPE,
                                            IncallScreenActivity.INCOMINGCALL)
                                    .putExtra(IncallScreenActivity.CAMERA_INFO,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_BIND_CAMERA_INFO"))
                                    .putExtra(IncallScreenActivity.INCALL_NUMBER,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_NUMBER"))
                                    .putExtra(IncallScreenActivity.INCALL_NAME,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_NAME")));
                        }
                        SettingsUtil.playRingTone();
                    } else if (phoneNumber.startsWith("B")) {
                        //分机播放界面或弹窗
                        TSIParameterSet tsiParameterSet = new TSIParameterSet();
                        // Numbers starting with "B" take the same early-accept and monitor path as
                        // ODPList numbers; a number held in any earlier list never reaches this
                        // test.
                        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
                        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL");
                        TSIManager.Instance().sendCommand(tsiParameterSet);
                        SettingsUtil.playRingTone();
                        if (EhomeApplication.isAlarming()) {// 判断是否存在SOS报警
                            showNotification(phoneNumber);
                        } else {
                            startActivity(new Intent(this, MonitorHomegatePortraitActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE,
                                            MonitorHomegatePortraitActivity.INCOMINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER,
                                            (String) tsiResultSet.getParameter("PHONE_NUMBER"))
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false));
                        }
                        IntercomFragment.isCallODP = true;
                    } else {
                        if (EhomeApplication.isAlarming()) {// 判断是否存在SOS报警
                            showNotification(phoneNumber);
                        } else {
                            startActivity(new Intent(this, IncallScreenActivity.class).
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(IncallScreenActivity.CALL_TYPE,
                                            IncallScreenActivity.INCOMINGCALL)
                                    .putExtra(IncallScreenActivity.CAMERA_INFO,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_BIND_CAMERA_INFO"))
                                    .putExtra(IncallScreenActivity.INCALL_NUMBER,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_NUMBER"))
                                    .putExtra(IncallScreenActivity.INCALL_NAME,
                                            (String) tsiResultSet
                                                    .getParameter("PHONE_NAME")));
                        }
                        SettingsUtil.playRingTone();
                    }
                    break;

                case "PHONE_STATE_CONNECTED":
                    LogUtils.d(TAG, "**********PHONE_STATE_CONNECTED");
                    // Removing the pending ring update stops it from replacing 4 with 2 when the
                    // connect arrives within 500 ms of the ring.
                    mHandler.removeCallbacks(ringStateTask);
                    Constants.phoneState = 4;
                    //记录接通时间
                    acceptTime = System.currentTimeMillis();
                    // The accept time recorded above is what the idle branch measures the logged
                    // duration from.
                    SettingsUtil.stopRingTone();
                    RegisterService.endCall();
                    break;

                case "PHONE_STATE_IDLE":
                    LogUtils.d(TAG, "**********PHONE_STATE_IDLE");
                    // This is the same removal as on connect, so a call that ends within 500 ms of
                    // ringing leaves phoneState at 0.
                    mHandler.removeCallbacks(ringStateTask);
                    Constants.phoneState = 0;
                    //熄灭屏幕
                    if (screenKeeper != null) {
                        screenKeeper.lightOffScreen();
                    }
                    // After a busy event the busy tone keeps playing for two more seconds before
                    // stopRingTone runs on the main thread and isBusy is cleared; otherwise the
                    // tone stops at once.
                    if (isBusy) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SettingsUtil.stopRingTone();
                                isBusy = false;
                            }
                        }, 2000);

                    } else {
                        SettingsUtil.stopRingTone();
                    }
                    LogUtils.d(TAG, "acceptTime = " + acceptTime);
                    // The duration is 0 when the call never connected; otherwise it is idle time
                    // minus accept time, so a call accepted at 10,000 ms that ends at 70,000 ms
                    // logs 60,000 ms. The log entry uses this event's number and name, and the
                    // start time from the ring or dial, which is 0 if neither was seen.
                    long duration = acceptTime == 0 ? 0 : System.currentTimeMillis() - acceptTime;
                    //添加通话记录
                    CallLogDataSource.getInstance(this).addCallLog(
                            phoneNumber, callType, startTime, duration, phoneName, -1L);
                    //重置计时
                    startTime = 0;
                    // Both timestamps are zeroed so the next call cannot reuse them; callType
                    // keeps its value.
                    acceptTime = 0;
                    //通知注册服务做下一个呼叫
                    RegisterService.makeNextCall();

                    // Cancels the incoming-call notification that showNotification posts during an
                    // alarm under the same id 98765, if one is showing.
                    Constants.mNotificationManager.cancel(98765);
                    break;

                case "PHONE_STATE_WAITANSWER":
                    LogUtils.d(TAG, "**********PHONE_STATE_WAITANSWER");
                    // Wait-answer and dialing are handled the same way: phoneState 3, a fresh
                    // start time, a lit screen and callType 0, so if both events arrive the later
                    // start time is the one logged.
                    Constants.phoneState = 3;
                    //记录呼出时间
                    startTime = System.currentTimeMillis();
                    //亮屏呼出
                    if (screenKeeper != null) {
                        screenKeeper.lightAndUnlockScreen();
                    }
                    callType = 0;
                    break;

                case "PHONE_STATE_DIALING":
                    LogUtils.d(TAG, "**********PHONE_STATE_DIAL");
                    Constants.phoneState = 3;
                    //记录呼出时间
                    startTime = System.currentTimeMillis();
                    //亮屏呼出
                    if (screenKeeper != null) {
                        screenKeeper.lightAndUnlockScreen();
                    }
                    callType = 0;
                    break;

                case "PHONE_STATE_BUSY":
                    // This only sets the flag and starts the busy tone; the tone is stopped by the
                    // next idle event.
                    isBusy = true;
                    SettingsUtil.startBusytone();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts or replaces notification 98765 for a call that arrived during an SOS alarm. Tapping it
     * sends a broadcast whose action picks the monitor screen or the in-call screen, using the
     * same ODPList and "B" prefix test as the ring branch. The text is the household name that
     * CommonUtils resolves from the dial plan, followed by the title.
     */
    private void showNotification(String phoneNumber) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating channel_001 on every call only updates it after the first time; the builder
            // must name the same channel or Android 8+ does not show the notification.
            NotificationChannel mChannel = new NotificationChannel("channel_001", "call_notification", NotificationManager.IMPORTANCE_LOW);
            Constants.mNotificationManager.createNotificationChannel(mChannel);

            String notifyTitle = EhomeApplication.getAppContext().getText(R.string.notify_title).toString();
            Notification.Builder builder = new Notification.Builder(this);
            builder.setChannelId("channel_001");
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(notifyTitle);
            builder.setContentText(CommonUtils.getHouseHoldPhoneName(
                    IncallScreenActivity.dialPlanTSIResult, phoneNumber) + " "
                    + notifyTitle);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);

            Intent intent;
            if ((RegisterService.ODPList != null && RegisterService.ODPList.contains(phoneNumber)) || phoneNumber.startsWith("B")) {
                // On Android 8+ the broadcast names ServiceBroadcastReceiver explicitly, because
                // implicit broadcasts no longer reach manifest-declared receivers there; the older
                // branch sends the action alone.
                intent = new Intent(this, ServiceBroadcastReceiver.class).setAction("com.jallevia.alarm.start.monitor")
                        .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                        .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, phoneNumber);
            } else {
                intent = new Intent(this, ServiceBroadcastReceiver.class).setAction("com.jallevia.alarm.start.callincreen")
                        .putExtra(IncallScreenActivity.CALL_TYPE,
                                IncallScreenActivity.INCOMINGCALL)
                        .putExtra(IncallScreenActivity.INCALL_NUMBER, phoneNumber);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification rewrites the
            // extras of one shared PendingIntent, so a tap delivers the number of the latest call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();

            Constants.mNotificationManager.notify(98765, notification);
        } else {
            String notifyTitle = EhomeApplication.getAppContext()
                    .getText(R.string.notify_title).toString();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(notifyTitle);
            builder.setContentText(CommonUtils.getHouseHoldPhoneName(
                    IncallScreenActivity.dialPlanTSIResult, phoneNumber) + " "
                    + notifyTitle);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            // On older platforms NotificationCompat ignores the channel id. Unlike the Android 8+
            // branch, this notification is also ongoing, so it cannot be swiped away and stays
            // until it is tapped or the idle event cancels it.
            builder.setChannelId("channel_001");
            builder.setOngoing(true);
            Intent intent;
            if ((RegisterService.ODPList != null && RegisterService.ODPList.contains(phoneNumber)) || phoneNumber.startsWith("B")) {

                intent = new Intent("com.jallevia.alarm.start.monitor")
                        .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                        .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, phoneNumber);
            } else {
                intent = new Intent("com.jallevia.alarm.start.callincreen")
                        .putExtra(IncallScreenActivity.CALL_TYPE,
                                IncallScreenActivity.INCOMINGCALL)
                        .putExtra(IncallScreenActivity.INCALL_NUMBER, phoneNumber);
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            Constants.mNotificationManager.notify(98765, notification);
        }
    }

    /**
     * Posts notification 5000 for a new community message; tapping it opens MainActivity in a new
     * task with the extra newMessage set to 1. Repeated messages replace the same notification
     * rather than stacking, and request code 201 keeps this PendingIntent separate from the call
     * notification's.
     */
    @SuppressWarnings("deprecation")
    private void notificationMe() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel_002", "message_notification", NotificationManager.IMPORTANCE_LOW);
            Constants.mNotificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(this);
            builder.setChannelId("channel_002");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(this.getString(R.string.notification_tips));
            builder.setContentText(this.getString(R.string.have_new_message));
            builder.setAutoCancel(true);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("newMessage", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 201,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // The sound and vibration defaults are OR-ed into the built notification; on Android
            // 8+ the channel's settings govern sound and vibration instead.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            Constants.mNotificationManager.notify(5000, notification);

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this);
            builder.setChannelId("channel_002");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(this.getString(R.string.notification_tips));
            builder.setContentText(this.getString(R.string.have_new_message));
            builder.setAutoCancel(true);
            // As in the call notification, only the pre-8 branch is ongoing, so there the
            // notification leaves only when tapped.
            builder.setOngoing(true);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("newMessage", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 201,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            Constants.mNotificationManager.notify(5000, notification);
        }
    }
}
