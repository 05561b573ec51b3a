/*
 * Runs as a long-lived Android service that turns results from the TSI layer, delivered through
 * EventBus as TSIResultSet objects, into app state, screens, sounds, call logs and notifications.
 * A successful registration triggers a batch of TSI queries. Their replies come back through
 * onEvent and fill the static number lists and name maps that other classes read to classify
 * callers. Call-status results drive the ring and busy tones, the choice of call screen, the call
 * log and an automatic call test, which is kept in autoCallTest and advanced by Timer tasks that
 * post MakeCallEvent back to the main thread. A connectivity receiver posts NetChangeEvent.
 * onCreate must register the receiver and the EventBus subscription before any of this can happen,
 * and onDestroy removes both.
 */
package com.jallevia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jallevia.common.utils.CacheUtil;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.GsonUtil;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.utils.ScreenUtils;
import com.jallevia.common.utils.SettingsUtil;
import com.jallevia.common.utils.checknet.NetChangeEvent;
import com.jallevia.home.activity.EnvirActivity;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.home.event.ReceiveEgwVersionEvent;
import com.jallevia.home.fragment.IntercomFragment;
import com.jallevia.home.model.AllErrorDevice;
import com.jallevia.home.model.ErrorDevice;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.db.CallLogDataSource;
import com.jallevia.intercom.event.MakeCallEvent;
import com.jallevia.intercom.models.AllSGPListInfo;
import com.jallevia.intercom.models.SynchronizeInfo;
import com.jallevia.intercom.models.SynchronizeUnitInfo;
import com.jallevia.message.model.AllMessageInfo;
import com.jallevia.message.model.MessageInfo;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.jallevia.security.activity.AlarmActivity;
import com.jallevia.security.broadcastReceiver.SosVoiceReceiver;
import com.jallevia.security.model.SOSInfo;
import com.ixrovo.FileUtils;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds most of its state in static fields, so other classes can read the lists and call the
 * static call-control helpers without a reference to the running service.
 */
public class RegisterService extends Service {
    private static final String TAG = "RegisterService";

    private static final String CHANNEL_ID = "RegisterService.notification.channel";
    private static final int NOTIFICATION_ID = 111;


    /**
     * Number of this device, compared with the CALLER of the auto call test to decide whether this
     * side dials, hangs up or answers. The static helpers read it without any service instance.
     */
    static String ownNumber;
    /**
     * Callers classified by device type: ODP holds type 2, IDP type 1, SMP type 3 and IPP type 4,
     * all filled by classficationIndoorPhone, and SGP is filled by receiveAllSGP. The ring handler
     * checks them in that fixed order.
     */
    public static ArrayList<String> ODPList = new ArrayList<String>();
    public static ArrayList<String> IDPList = new ArrayList<String>();
    public static ArrayList<String> SMPList = new ArrayList<String>();
    public static ArrayList<String> IPPList = new ArrayList<String>();
    /**
     * Unlike the four indoor lists, which are cleared in place, this one is reassigned to a new
     * list on every non-empty SGP reply, so a reference taken earlier keeps its old contents.
     */
    public static ArrayList<String> SGPList = new ArrayList<String>();

    /**
     * Maps numbers to display names for both SGP and indoor devices. In this class entries are
     * only added or replaced, never removed, and the whole map is handed to CacheUtil after each
     * update.
     */
    public static HashMap<String, String> numberNames = new HashMap<String, String>();
    /**
     * Records the ODPType byte of each ODP number, written only for devices of type 2.
     */
    public static HashMap<String, Byte> numberODPType = new HashMap<String, Byte>();

    /**
     * Latest community message list. synCommunityMsgListData replaces it on each successful reply
     * and reads it only to set the new-message flag.
     */
    private ArrayList<MessageInfo> mCommunityMsgInfos = new ArrayList<MessageInfo>();

    /**
     * The other party of the current auto call test, worked out in onEvent. EndCallTask and
     * AnswerCallTask read it when they run, not when they are scheduled.
     */
    public static String phoneNumber;
    /**
     * Last EVT_NOTIFY_AUTO_CALLTEST result set. Null means no test is running, and every auto-call
     * helper returns early in that case.
     */
    public static TSIResultSet autoCallTest = null;

    /**
     * Set only from RST_REGISTER and RST_NOTIFY_REGISTER_STATUS_CHANGE results or from
     * setRegisterStatus. It gates the SGP, indoor-extension and register-info queries.
     */
    private static boolean isRegistered;
    private SPUtil spUtil;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private NetChangeEvent event;

    /**
     * Builds a fresh NetChangeEvent for every broadcast. hasNet comes from isConnected on Wi-Fi or
     * mobile, and isWork comes from isAvailable on any network type, so the two flags can differ.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            event = new NetChangeEvent();
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // On a connected network that is neither Wi-Fi nor mobile, hasNet is not assigned here
            // and keeps whatever default NetChangeEvent gives it.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    event.hasNet = true;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    event.hasNet = true;
                }
            } else {
                event.hasNet = false;
            }

            // The filter registered in onCreate holds only this action, but the check keeps other
            // actions from posting a half-filled event.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // A network can be available without being connected, so isWork and
                // Constants.netIsOK can be true while hasNet is false.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    Log.d(TAG, "当前网络名称：" + name);
                    event.isWork = true;
                    // Mirrors the availability flag into a global that other code can read without
                    // subscribing to NetChangeEvent.
                    Constants.netIsOK = true;
                } else {
                    event.isWork = false;
                    Constants.netIsOK = false;
                    Log.d(TAG, "没有可用网络");
                }
                // Posted on the thread that delivers the broadcast, the main thread for a receiver
                // registered this way. Subscribers with ThreadMode.MAIN therefore run inline.
                EventBus.getDefault().post(event);

            }

        }

    };


    /**
     * Reads the flag that onEvent maintains, without touching Constants.isRegister.
     */
    public static boolean getRegisterStatus() {
        return isRegistered;
    }

    /**
     * Changes only the local flag. Unlike the onEvent branches, it does not update
     * Constants.isRegister, so the two can disagree after a call here.
     */
    public static void setRegisterStatus(boolean status) {
        isRegistered = status;
    }


    /**
     * On Android O and later the service puts itself in the foreground with a low-importance
     * channel before doing anything else. Below O it runs as a plain started service. It then
     * loads the stored number and starts listening for connectivity and EventBus events.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "RegisterService onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.default_notify_channel_name);
            // The channel id and name come from resources. Creating a channel that already exists
            // leaves it unchanged, so repeated service creation is harmless.
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notify_channel_id),
                    name, NotificationManager.IMPORTANCE_LOW);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, getString(R.string.default_notify_channel_id));

            // setOngoing keeps the foreground notification from being swiped away, even though
            // auto-cancel is also set.
            notification.setSmallIcon(R.drawable.notification_icon).setContentTitle(getString(R.string.register_service)).setContentText(getString(R.string.running)).setAutoCancel(true).setOngoing(true);

            PackageManager pManager = getPackageManager();
            // The launch intent of this package makes a tap on the notification open the app's
            // launcher activity.
            Intent intent = pManager.getLaunchIntentForPackage(getPackageName());

            // Request code 201 together with FLAG_UPDATE_CURRENT reuses any matching PendingIntent
            // and refreshes its extras instead of creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 201, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setContentIntent(pendingIntent);

            // Constants.mNotificationManager is dereferenced without a null check here and in
            // every notification method, so it must be set before the service is created.
            Constants.mNotificationManager.createNotificationChannel(mChannel);

            int notifyId = getResources().getInteger(R.integer.default_notify_id);
            // On Android O and later a service started with startForegroundService must call
            // startForeground soon after it starts, which is why this runs at the top of onCreate.
            startForeground(notifyId, notification.build());
        }


        // The own number is loaded here and renewed with each RST_GET_REGISTER_INFO; every
        // auto-call-test comparison uses it.
        spUtil = new SPUtil(this, EhomeApplication.getAppContext().getPackageName());
        ownNumber = spUtil.getString("username", "");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also gets the current state
        // right after registration and posts an initial NetChangeEvent.
        this.registerReceiver(mReceiver, filter);

        // Registers onEvent and onAcceptMakeCallEvent. The matching unregister in onDestroy keeps
        // a destroyed service from receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "RegisterService onDestroy");

        // Both registrations from onCreate are undone. A second onDestroy without a new onCreate
        // would throw, because neither registration is still there.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on an EventBus background thread when the post comes from the main thread, and
     * otherwise on the posting thread. It dispatches on the RESULT_TYPE string, and at most one
     * branch runs per result. Blocking work here delays later TSI events that share the background
     * queue.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TSIResultSet tsiResultSet) {

        String type = (String) tsiResultSet.getParameter("RESULT_TYPE");
        LogUtils.d(TAG, "notifyType = " + type);

        // Result of a register attempt. The value "1" means registered, and any other value, null
        // included, counts as not registered.
        if (type != null && type.equals("RST_REGISTER")) {
            String registerResult = (String) tsiResultSet.getParameter("REGISTER_RESULT");
            isRegistered = "1".equals(registerResult);
            // Mirrored into Constants so that code without access to this service sees the same
            // status.
            Constants.isRegister = isRegistered;
            // The flag is already true here, so the gated query methods below do send. Each reply
            // arrives later as its own TSIResultSet and is handled by a branch further down.
            if (isRegistered) {
                // when register success, query all sgp lists.
                getAllSGP();
                // when register success, query all slave lists
                getAllIndoorExt();
                // when register success, get ipaddr.
                getRegisterInfo();
                // when register success, get function version.
                getFunctionVersion();
                // when register success, get all message
                getAllMessage();

                getEgwVersion();
            } else {
                String errorCode = (String) tsiResultSet.getParameter("REGISTER_FAILED_CODE");

            }

        } else if (type != null && type.equals("RST_NOTIFY_REGISTER_STATUS_CHANGE")) {
            // Pushed status changes reuse the same "1" test and the same query batch, but a drop
            // to unregistered only clears the flags.
            String registerStatus = (String) tsiResultSet.getParameter("REGISTER_STATUS");
            isRegistered = "1".equals(registerStatus);
            Constants.isRegister = isRegistered;
            if (isRegistered) {
                // when register success, query all sgp lists.
                getAllSGP();
                // when register success, query all slave lists
                getAllIndoorExt();
                // when register success, get ipaddr.
                getRegisterInfo();
                // when register success, get function version.
                getFunctionVersion();
                // when register success, get all message
                getAllMessage();

                getEgwVersion();
            }
        } else if (type != null && type.equals("RST_GET_ALL_SGP")) {
            try {
                // The ALL_SGP JSON string is turned into bytes and decoded into AllSGPListInfo.
                // receiveAllSGP then rebuilds SGPList and the SGP names from it.
                AllSGPListInfo compareInfo = GsonUtil.toObj(AllSGPListInfo.class, ((String) tsiResultSet.getParameter("ALL_SGP")).getBytes());
                receiveAllSGP(compareInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (type != null && type.equals("RST_GET_ALL_INDOOR_EXT")) {

            try {
                // The ALL_INDOOR_EXT JSON is decoded into SynchronizeUnitInfo.
                // classficationIndoorPhone then refills the ODP, IDP, SMP and IPP lists from it.
                SynchronizeUnitInfo compareInfo = GsonUtil.toObj(SynchronizeUnitInfo.class, ((String) tsiResultSet.getParameter("ALL_INDOOR_EXT")).getBytes());
                classficationIndoorPhone(compareInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (type != null && type.equals("RST_GET_REGISTER_INFO")) {
            // Copies the register details into preferences. The username also becomes ownNumber,
            // so an auto call test that arrives afterwards compares against this reply. MAC is
            // read but not stored.
            String userName = (String) tsiResultSet.getParameter("USER_NAME");
            String password = (String) tsiResultSet.getParameter("PASSWORD");
            String host_lan_ip = (String) tsiResultSet.getParameter("HOST_LAN_IP");
            String host_wan_ip = (String) tsiResultSet.getParameter("HOST_WAN_IP");
            String host_id = (String) tsiResultSet.getParameter("HOST_ID");
            String mac = (String) tsiResultSet.getParameter("MAC");
            // The auto-call checks compare against the USER_NAME stored here from now on.
            ownNumber = userName;
            spUtil.putString("username", userName);
            spUtil.putString("password", password);
            spUtil.putString("host_lan_ip", host_lan_ip);
            spUtil.putString("host_wan_ip", host_wan_ip);
            spUtil.putString("host_id", host_id);
        } else if (type != null && type.equals("RST_GET_ALL_COMMUNITY_MESSAGE")) {
            // Only a result of "1" refreshes the message list and the new-message flag. Any other
            // value leaves both as they were.
            String result = (String) tsiResultSet.getParameter("GET_ALL_COMMUNITY_MSG_RESULT");
            LogUtils.d(TAG, "result = " + result);
            if (result.equals("1")) {
                synCommunityMsgListData(tsiResultSet);
            }
        } else if (type != null && type.equals("EVT_NOTIFY_AUTO_CALLTEST")) {
            // A new test notification replaces any earlier test outright, and no state from the
            // previous test is kept.
            if (autoCallTest != null) {
                autoCallTest = null;
            }
            autoCallTest = tsiResultSet;

            Log.d(TAG, " CALL_OR_CANCEL = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, " CALLER = " + autoCallTest.getParameter("CALLER"));
            Log.d(TAG, " CALLEE = " + autoCallTest.getParameter("CALLEE"));
            Log.d(TAG, " CALL_INTERVAL = " + autoCallTest.getParameter("CALL_INTERVAL"));
            Log.d(TAG, " CALL_DURING = " + autoCallTest.getParameter("CALL_DURING"));
            Log.d(TAG, " WHO_CANCAL = " + autoCallTest.getParameter("WHO_CANCAL"));

            if (autoCallTest != null) {
                // Picks the other party. With CALLER "101", CALLEE "102" and ownNumber "101",
                // phoneNumber becomes "102". With ownNumber "102" it becomes "101".
                if (autoCallTest.getParameter("CALLER").equals(ownNumber)) {
                    phoneNumber = (String) autoCallTest.getParameter("CALLEE");
                } else {
                    phoneNumber = (String) autoCallTest.getParameter("CALLER");
                }
                // Cancelling hangs up on the other party at once and clears autoCallTest.
                // makeNextCall, endCall and onAcceptMakeCallEvent then stop scheduling or starting
                // calls.
                if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("2"))//cancle call
                {
                    hungUpCall(phoneNumber);
                    autoCallTest = null;
                } else {
                    // Read from preferences rather than from ownNumber. The RST_GET_REGISTER_INFO
                    // branch writes both together, so they normally match.
                    String mUserName = spUtil.getString("username", "");
                    // A test call starts only when phoneState is 0, which the IDLE case sets. A
                    // test that arrives during a call waits for makeNextCall after the call goes
                    // idle.
                    if (Constants.phoneState == 0 && autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")) {
                        if (autoCallTest.getParameter("CALLER").equals(mUserName)) {
                            TimerTask makeCallTask = new MakeCallTask();
                            Timer timer = new Timer();
                            // A zero delay runs the task almost at once on the Timer's own thread.
                            // The task only posts MakeCallEvent, so the activity is started on the
                            // main thread by onAcceptMakeCallEvent.
                            timer.schedule(makeCallTask, 0 * 1000);
                        }
                    }
                }
            }

        } else if (type != null && type.equals("RST_NEW_COMMUNITY_MESSAGE")) {
            // The flag is set before the notification is posted, so anything opened from the
            // notification already sees a new message.
            SettingsUtil.setNewMessage(true);
            notificationMe();
        } else if (tsiResultSet.getParameter("RESULT_TYPE").equals("EVT_NOTIFY_ENVIRONMENT")) {
            // The screen is woken first so that the activity is visible. FLAG_ACTIVITY_NEW_TASK is
            // required when an activity is started from a non-activity context.
            MainActivity.wakeUpAndUnlock();
            Log.i("enviro", "环保铃声");
            try {
                Intent mainIntent = new Intent(getBaseContext(), EnvirActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(mainIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tsiResultSet.getParameter("RESULT_TYPE").equals("RST_EVT_ALARM_RING")) {
            // Each alarm result is queued as an SOSInfo before anything else. The heavier handling
            // then moves to a separate thread so this EventBus thread is not blocked.
            MainActivity.wakeUpAndUnlock();
            Log.i("camera", "亮屏");
            SOSInfo info = new SOSInfo();
            info.id = tsiResultSet.getParameter("DETECT_POINT_ID").toString();
            info.duration = tsiResultSet.getParameter("ALARM_DURATION").toString();
            Log.i("robin", "id:" + info.id + "*******duration:" + info.duration);
            EhomeApplication.addSosInfo(info);
            final String duration = info.duration;
            // With voice SOS active the duration is reset to "0" at once. The thread below
            // overwrites it about 1.2 seconds later.
            if (Constants.isVoiceSOS) {
                Constants.duration = "0";
                Log.i("robin", "Constants.isVoiceSOS");
            }

            // Waits 1200 ms, converts the duration from minutes to seconds, tells SosVoiceReceiver
            // through an explicit broadcast, and then opens AlarmActivity unless an alarm is
            // already showing. A non-numeric duration throws inside the try block, so the
            // broadcast and the activity are both skipped.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1200);
                        // ALARM_DURATION is taken as minutes. "3" becomes "180".
                        Constants.duration = (Integer.parseInt(duration) * 60) + "";
                        // 当收到警报时查询声控sos的状态，根据不同状态做不同处理
                        Intent intent = new Intent(EhomeApplication.getAppContext(), SosVoiceReceiver.class);
                        intent.setAction("startSOS");
                        sendBroadcast(intent);

                        // Repeated alarms while one is showing still send the broadcast, but they
                        // do not open a second AlarmActivity.
                        if (EhomeApplication.isAlarming()) {
                            return;
                        }

                        // The alarming flag is set before the activity starts. The next alarm
                        // result sees it even if the activity is slow to appear.
                        EhomeApplication.setIsAlarming(true);
                        Intent mainIntent = new Intent(getBaseContext(), AlarmActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(mainIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (tsiResultSet.getParameter("RESULT_TYPE")
                .equals("UPDATE_SECURITY_PROFILE")) {

            if (tsiResultSet != null) {
                // Profile "0" ends the alarm state: it hides the countdown, clears the alarming
                // flag and the duration, and drops the queued SOS entries.
                if (((String) tsiResultSet.getParameter("SECURITY_PROFILE_ID")).equals("0")) {

                    Constants.isShowCountDown = false;
                    EhomeApplication.setIsAlarming(false);
                    Constants.duration = "0";
                    EhomeApplication.clearSosInfos();
                }
            }

        } else if (type != null && type.equals("RST_NOTIFY_CALL_STATUS_CHANGE")) {
            // Drives Constants.phoneState through 0 for idle, 2 for ringing after 500 ms, 3 for
            // dialing or waiting for an answer, and 4 for connected. It also keeps the timing
            // fields used for the call log.
            String PhoneState = (String) tsiResultSet.getParameter("PHONE_STATE");
            LogUtils.d(TAG, "phoneState = " + PhoneState);
            String PhoneNumber = (String) tsiResultSet.getParameter("PHONE_NUMBER");
            LogUtils.d(TAG, "phoneNumber = " + PhoneNumber);
            String PhoneName = (String) tsiResultSet.getParameter("PHONE_NAME");
            LogUtils.d(TAG, "phoneName = " + PhoneName);

            // States without a case, such as any unlisted value, change nothing.
            switch (PhoneState) {
                case "PHONE_STATE_CONNECTED":
                    LogUtils.d(TAG, "**********PHONE_STATE_CONNECTED");
                    // A ring that is answered within 500 ms would otherwise let the pending task
                    // overwrite state 4 with 2.
                    mHandler.removeCallbacks(ringStateTask);
                    Constants.phoneState = 4;
                    // acceptTime marks the start of talk time. It stays 0 for calls that never
                    // connect.
                    acceptTime = System.currentTimeMillis();
                    SettingsUtil.stopRingTone();
                    // Schedules an automatic hang-up if an auto call test says this side ends the
                    // call.
                    endCall();
                    break;
                case "PHONE_STATE_WAITANSWER":
                    LogUtils.d(TAG, "**********PHONE_STATE_WAITANSWER");
                    Constants.phoneState = 3;
                    startTime = System.currentTimeMillis();
                    if (screenKeeper != null) {
                        screenKeeper.lightAndUnlockScreen();
                    }
                    // Waiting for an answer is treated as an outgoing call, the same as dialing.
                    callType = 0;
                    break;
                case "PHONE_STATE_IDLE":
                    LogUtils.d(TAG, "**********PHONE_STATE_IDLE");
                    // Drops a pending ring update so that a call which ends within 500 ms of
                    // ringing does not end up in state 2.
                    mHandler.removeCallbacks(ringStateTask);
                    Constants.phoneState = 0;
                    if (screenKeeper != null) {
                        screenKeeper.lightOffScreen();
                    }
                    // After a busy signal, stopping the tone is delayed by 2000 ms so the busy
                    // tone can be heard, and isBusy is cleared only then.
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
                    // Talk time in milliseconds. An accept at 10,000 ms and idle at 25,000 ms log
                    // 15,000. A call that never connected logs 0.
                    long duration = 0L;
                    if (acceptTime == 0) {
                        duration = 0;
                    } else {
                        duration = System.currentTimeMillis() - acceptTime;
                    }

                    // callType comes from whichever ring, dial or wait state came last. The timing
                    // fields are reset right after logging so the next call starts from 0.
                    CallLogDataSource.getInstance(this).addCallLog(PhoneNumber, callType, startTime, duration, PhoneName, -1L);
                    startTime = 0L;
                    acceptTime = 0L;
                    // Schedules the next auto test call once this one has gone idle and been
                    // logged.
                    makeNextCall();
                    // Removes the call notification that showNotification posts under the same id
                    // 98765.
                    Constants.mNotificationManager.cancel(98765);
                    break;
                case "PHONE_STATE_RING":
                    LogUtils.d(TAG, "**********PHONE_STATE_RING");

                    // The ring state is applied after 500 ms through mHandler. The CONNECTED and
                    // IDLE cases remove the task if they arrive first.
                    ringStateTask = new Runnable() {
                        @Override
                        public void run() {
                            Constants.phoneState = 2;
                        }
                    };
                    mHandler.postDelayed(ringStateTask, 500);

                    startTime = System.currentTimeMillis();
                    if (screenKeeper != null) {
                        screenKeeper.lightAndUnlockScreen();
                    }
                    callType = 1;

                    //temp adding for FCM
                    String list = FileUtils.getIniKey("KEY_ODP_LIST");
                    LogUtils.d(TAG, "Jordan FCM add temp ODP list is " + list);

                    // Classification order matters. IDP, SMP and IPP numbers fall through to the
                    // generic call screen. ODP numbers and numbers starting with "B" get the
                    // early-accept monitor path and break out. SGP and "H" numbers only log and
                    // then fall through as well.
                    if ((IDPList != null && (IDPList.contains(PhoneNumber)))
                            || (SMPList != null && (SMPList.contains(PhoneNumber)))
                            || (IPPList != null && (IPPList.contains(PhoneNumber)))) {
                        LogUtils.d(TAG, "**********PHONE_STATE_RING IDP/SMP/IPP");
                        // start inCallscreen

                    } else if ((ODPList != null && (ODPList.contains(PhoneNumber)))
                            || (odpListTextContains(FileUtils.getIniKey("KEY_ODP_LIST"), PhoneNumber))) {
                        LogUtils.d(TAG, "**********PHONE_STATE_RING ODP");

                        //send accept early call command.
                        TSIParameterSet operationParameterSet = new TSIParameterSet();
                        operationParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
                        operationParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL");
                        // The early-accept command goes out before the ring tone and the screen,
                        // for both this path and the "B" path.
                        TSIManager.Instance().sendCommand(operationParameterSet);
                        SettingsUtil.playRingTone();

                        //if alarming, send notification
                        if (EhomeApplication.isAlarming()) {
                            LogUtils.d(TAG, "**********PHONE_STATE_RING IS ALARMING ");
                            showNotification(PhoneNumber);
                        } else {
                            //start MonitorHomegatePortraitActivity
                            LogUtils.d(TAG, "**********PHONE_STATE_RING START ACTIVITY ODP ");
                            Intent intent = new Intent(this, MonitorHomegatePortraitActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, (String) tsiResultSet.getParameter("PHONE_NUMBER"))
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false);
                            startActivity(intent);
                        }

                        // Set on both the ODP and "B" paths, whether a notification or the monitor
                        // activity was chosen.
                        IntercomFragment.isCallODP = true;

                        // Leaving here skips the generic path below, so the ring tone plays only
                        // once, from the call above.
                        break;
                    } else if (SGPList != null && (SGPList.contains(PhoneNumber))) {
                        LogUtils.d(TAG, "**********PHONE_STATE_RING SGP");
                    } else if (PhoneNumber.startsWith("B")) {
                        LogUtils.d(TAG, "**********PHONE_STATE_RING BOP");
                        //send accept early call command.
                        TSIParameterSet operationParameterSet = new TSIParameterSet();
                        operationParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
                        operationParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL");
                        TSIManager.Instance().sendCommand(operationParameterSet);
                        SettingsUtil.playRingTone();

                        if (EhomeApplication.isAlarming()) {
                            showNotification(PhoneNumber);
                        } else {
                            //start MonitorHomegatePortraitActivity
                            LogUtils.d(TAG, "**********PHONE_STATE_RING START ACTIVITY BOP ");
                            Intent intent = new Intent(this, MonitorHomegatePortraitActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, (String) tsiResultSet.getParameter("PHONE_NUMBER"))
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false);
                            startActivity(intent);
                        }

                        IntercomFragment.isCallODP = true;

                        break;
                    } else if (PhoneNumber.startsWith("H")) {
                        LogUtils.d(TAG, "**********PHONE_STATE_RING HXXX");
                    }

                    //if alarming, send notification
                    if (EhomeApplication.isAlarming()) {
                        showNotification(PhoneNumber);
                    } else {
                        LogUtils.d(TAG, "**********PHONE_STATE_RING START ACTIVITY SMP ");
                        Intent intent = new Intent(this, IncallScreenActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.INCOMINGCALL)
                                .putExtra(IncallScreenActivity.CAMERA_INFO, (String) tsiResultSet.getParameter("PHONE_BIND_CAMERA_INFO"))
                                .putExtra(IncallScreenActivity.INCALL_NUMBER, (String) tsiResultSet.getParameter("PHONE_NUMBER"))
                                .putExtra(IncallScreenActivity.INCALL_NAME, (String) tsiResultSet.getParameter("PHONE_NAME"));
                        startActivity(intent);
                    }
                    // The ring tone starts after the activity or notification for every number
                    // that reaches this point.
                    SettingsUtil.playRingTone();
                    break;
                case "PHONE_STATE_DIALING":
                    LogUtils.d(TAG, "**********PHONE_STATE_DIAL");
                    // Dialing sets the same state, start time and call type as waiting for an
                    // answer.
                    Constants.phoneState = 3;
                    startTime = System.currentTimeMillis();
                    if (screenKeeper != null) {
                        screenKeeper.lightAndUnlockScreen();
                    }
                    callType = 0;
                    break;
                case "PHONE_STATE_BUSY":
                    // Only the flag and the tone are set here. The IDLE case uses the flag to
                    // delay stopping the tone.
                    isBusy = true;
                    SettingsUtil.startBusytone();
                    break;
            }
        } else if (tsiResultSet.getParameter("RESULT_TYPE").equals("RST_NOTIFY_ERROR_DEVICES")) {
            // Posts or cancels one notification per faulty device, keyed by each device's
            // notifyId.
            showZwaveFaultDeviceStatus(tsiResultSet);
        } else if (type != null && type.equals("RST_QUERY_EGW_VERSION")) {
            if (tsiResultSet != null) {
                String version = (String) tsiResultSet.getParameter("EGW_VERSION");
                Log.i("RegisterService", "egwVersion =" + version);
                // Version "2" sets ISM5000. Any other value, null included, clears it. Listeners
                // of ReceiveEgwVersionEvent read Constants.ISM5000 after the post.
                if ("2".equals(version)) {
                    Constants.ISM5000 = true;
                } else {
                    Constants.ISM5000 = false;
                }
                // This local shadows the NetChangeEvent field of the same name only inside this
                // branch.
                ReceiveEgwVersionEvent event = new ReceiveEgwVersionEvent();

                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Queries the function version.
     */
    public void getFunctionVersion() {
        // Unlike the SGP, indoor and register-info queries, this one is sent whether or not
        // isRegistered is true.
        TSIParameterSet operationParameterSet = new TSIParameterSet();
        operationParameterSet.addParameter("COMMAND_TYPE", "QUERY_FUNCTION_VERSION");
        TSIManager.Instance().sendCommand(operationParameterSet);
    }

    /**
     * Requests the register info when registered.
     */
    public void getRegisterInfo() {
        // When unregistered the request is silently skipped, and the stored register details stay
        // as they were.
        if (isRegistered) {
            TSIParameterSet operationParameterSet = new TSIParameterSet();
            operationParameterSet.addParameter("COMMAND_TYPE", "CMD_GET_REGISTER_INFO");
            TSIManager.Instance().sendCommand(operationParameterSet);
        }

    }

    /**
     * Requests all sgp info when registered.
     */
    public void getAllSGP() {
        // The reply arrives as RST_GET_ALL_SGP and is handled by receiveAllSGP.
        if (isRegistered) {
            //get all sgp list.
            TSIParameterSet operationParameterSet = new TSIParameterSet();
            operationParameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_SGP");
            TSIManager.Instance().sendCommand(operationParameterSet);
        }

    }

    /**
     * Requests all indoor ext info when registered.
     */
    public void getAllIndoorExt() {
        // The reply arrives as RST_GET_ALL_INDOOR_EXT and is handled by classficationIndoorPhone.
        if (isRegistered) {
            // when register success, get all indoor extension.
            TSIParameterSet operationParameterSet = new TSIParameterSet();
            operationParameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_INDOOR_EXT");
            TSIManager.Instance().sendCommand(operationParameterSet);
        }

    }

    /**
     * Requests all community messages.
     */
    public void getAllMessage() {
        // Sent without checking isRegistered. A reply of RST_GET_ALL_COMMUNITY_MESSAGE with result
        // "1" refreshes the new-message flag.
        TSIParameterSet operationParameterSet = new TSIParameterSet();
        operationParameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_COMMUNITY_MESSAGE");
        TSIManager.Instance().sendCommand(operationParameterSet);
    }

    /**
     * Sent without any registration check, and only as part of the post-registration batch in
     * onEvent.
     */
    public void getEgwVersion() {
        TSIParameterSet operationParameterSet = new TSIParameterSet();
        operationParameterSet.addParameter("COMMAND_TYPE", "GET_QUERY_EGW_VERSION");
        TSIManager.Instance().sendCommand(operationParameterSet);
    }

    /**
     * A non-empty reply rebuilds SGPList and stores each non-blank name, with "Default" in any
     * case replaced by the localised group-call label. For entries ("8001","Default") and
     * ("8002",""), SGPList becomes [8001, 8002] and only 8001 gets a name. An empty reply clears
     * the current list and leaves the names and CacheUtil untouched.
     */
    private static void receiveAllSGP(AllSGPListInfo loginCompareInfo) {
        if (loginCompareInfo.SGPInfoList.size() != 0) {
            SGPList = new ArrayList<String>();
            for (int i = 0; i < loginCompareInfo.SGPInfoList.size(); i++) {
                String number = loginCompareInfo.SGPInfoList.get(i).phoneNumber;
                String name = loginCompareInfo.SGPInfoList.get(i).sgpName;
                LogUtils.d(TAG, "number = " + number);
                LogUtils.d(TAG, "name = " + name);
                SGPList.add(number);
                if (name != null && !"".equals(name)) {
                    if (name.equalsIgnoreCase("Default")) {
                        name = EhomeApplication.getAppContext().getString(R.string.group_call);
                    }
                    numberNames.put(number, name);
                }
            }
            LogUtils.d(TAG, "before call CacheUtil ");
            // Passes the whole shared name map, which also holds the indoor names, not just the
            // SGP entries.
            CacheUtil.Instance().setNames(numberNames);
            LogUtils.d(TAG, "End call CacheUtil ");
        } else {
            if (SGPList != null) {
                SGPList.clear();
            }
        }
    }

    /**
     * Clears the four indoor lists in place and refills them by deviceType, from 1 to 4, skipping
     * any other type. It adds names and ODP types, writes the ODP list as text under KEY_ODP_LIST,
     * and pushes the name map to CacheUtil. Names of devices that have gone are not removed.
     */
    public static void classficationIndoorPhone(SynchronizeUnitInfo synchronizeUnitInfo) {
        if (ODPList != null) {
            ODPList.clear();
        }
        if (IDPList != null) {
            IDPList.clear();
        }
        if (SMPList != null) {
            SMPList.clear();
        }
        if (IPPList != null) {
            IPPList.clear();
        }

        // These locals alias the static maps, so the puts below change the shared maps directly.
        HashMap<String, String> numberNames = RegisterService.numberNames;
        HashMap<String, Byte> numberODPType = RegisterService.numberODPType;
        for (int i = 0; i < synchronizeUnitInfo.synchronizeInfos.size(); i++) {
            SynchronizeInfo phoneInfo = synchronizeUnitInfo.synchronizeInfos.get(i);
            LogUtils.d(TAG, "deviceNumber = " + phoneInfo.deviceNumber);
            LogUtils.d(TAG, "deviceType = " + phoneInfo.deviceType);
            LogUtils.d(TAG, "deviceName = " + phoneInfo.deviceName);
            if (phoneInfo.deviceType == 1) {

                String number = phoneInfo.deviceNumber;
                String name = phoneInfo.deviceName;
                IDPList.add(number);
                if (name != null && !"".equals(name)) {
                    numberNames.put(number, name);
                }
            } else if (phoneInfo.deviceType == 2) {
                String number = phoneInfo.deviceNumber;
                String name = phoneInfo.deviceName;
                byte type = phoneInfo.ODPType;
                ODPList.add(number);
                if (name != null && !"".equals(name)) {
                    numberNames.put(number, name);
                }
                numberODPType.put(number, type);
            } else if (phoneInfo.deviceType == 3) {
                String number = phoneInfo.deviceNumber;
                String name = phoneInfo.deviceName;
                SMPList.add(number);
                if (name != null && !"".equals(name)) {
                    numberNames.put(number, name);
                }
            } else if (phoneInfo.deviceType == 4) {
                String number = phoneInfo.deviceNumber;
                String name = phoneInfo.deviceName;
                IPPList.add(number);
                if (name != null && !"".equals(name)) {
                    numberNames.put(number, name);
                }
            }
        }

        // ArrayList.toString gives text such as "[301, 302]", or "[]" for no ODP devices.
        // odpListTextContains parses it back.
        FileUtils.setIniKey("KEY_ODP_LIST", ODPList.toString());
        LogUtils.d(TAG, "before call CacheUtil 1 ");
        CacheUtil.Instance().setNames(numberNames);
        LogUtils.d(TAG, "end call CacheUtil 1");
    }

    /**
     * Strips the brackets and splits on ", " to compare whole entries. With "[301, 302]", "302"
     * matches and "30" does not. The split depends on the exact format that ArrayList.toString
     * produces.
     */
    private static boolean odpListTextContains(String listText, String number) {
        String body = listText.replace("[", "").replace("]", "");
        return Arrays.asList(body.split(", ")).contains(number);
    }


    /**
     * Start of the current call, set by the RING, DIALING and WAITANSWER states and reset to 0
     * after the IDLE log entry.
     */
    long startTime = 0;
    long acceptTime = 0;
    /**
     * Created when the service object is constructed. It is used to light and unlock the screen
     * for calls and to turn it off on idle.
     */
    private ScreenUtils screenKeeper = new ScreenUtils(EhomeApplication.getAppContext());

    // 1 for incoming calls, 0 for outgoing calls
    int callType = 0;
    /**
     * A Handler built without a looper binds to the constructing thread. Services are created on
     * the main thread, so the ring task and the busy delay run there.
     */
    Handler mHandler = new Handler();

    /**
     * Pending ring state update, removed when the call connects or goes idle.
     */
    private Runnable ringStateTask;

    /**
     * The old list is cleared first. A missing or unparsable payload swallows its exception and
     * leaves the list empty. The new-message flag is reset to false and turned back on only if
     * some message has messageStatus "1", so a failed parse ends with the flag off.
     */
    private void synCommunityMsgListData(TSIResultSet tsiResultSet) {
        this.mCommunityMsgInfos.clear();
        try {
            String bytsString = (String) tsiResultSet.getParameter("ALL_COMMUNITY_MSG");
            if (bytsString != null) {
                mCommunityMsgInfos = GsonUtil.toObj(AllMessageInfo.class, (bytsString).getBytes()).CommunityMessageInfoList;
                LogUtils.d(TAG, "mCommunityMsgInfos.size() = " + mCommunityMsgInfos.size());
            }
        } catch (Exception e) {
        }

        SettingsUtil.setNewMessage(false);
        if (mCommunityMsgInfos != null && mCommunityMsgInfos.size() > 0) {
            for (int i = 0; i < mCommunityMsgInfos.size(); i++) {
                if (mCommunityMsgInfos.get(i).messageStatus.equals("1")) {
                    SettingsUtil.setNewMessage(true);
                    break;
                }
            }
        }
    }

    /**
     * Set by PHONE_STATE_BUSY and cleared 2000 ms after the next IDLE, when the delayed tone stop
     * runs.
     */
    private boolean isBusy = false;

    /**
     * Static, so the timer thread holds no reference to the service. It only posts MakeCallEvent,
     * which moves the work to the main thread.
     */
    private static class MakeCallTask extends TimerTask {

        @Override
        public void run() {
            MakeCallEvent event = new MakeCallEvent();
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Called after each idle call. The next test call is scheduled only while the test is active
     * ("1") and this device is the caller. CALL_INTERVAL is in seconds, so "30" gives a delay of
     * 30,000 ms. A non-numeric interval throws NumberFormatException to the caller.
     */
    public static void makeNextCall() {
        Log.d(TAG, "In makeNextCall ");
        if (null != autoCallTest) {
            Log.d(TAG, "autoCallTest.callOrCancel = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, "autoCallTest.isCaller = " + autoCallTest.getParameter("CALLER"));
            Log.d(TAG, "autoCallTest.callIntervalTime = " + autoCallTest.getParameter("CALL_INTERVAL"));

            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && autoCallTest.getParameter("CALLER").equals(ownNumber)) {
                TimerTask makeCallTask = new MakeCallTask();
                Timer timer = new Timer();
                int delay = Integer.parseInt((String) autoCallTest.getParameter("CALL_INTERVAL"));
                // Multiplying by 1000L keeps the millisecond delay in long arithmetic, so large
                // intervals do not overflow int.
                timer.schedule(makeCallTask, delay * 1000L);
            }
        }
    }

    /**
     * Hangs up on whatever phoneNumber holds when the timer fires, which a newer test may already
     * have changed.
     */
    private static class EndCallTask extends TimerTask {

        @Override
        public void run() {
            hungUpCall(phoneNumber);
        }

    }

    /**
     * Called when a call connects. This side schedules the hang-up if it is the caller and
     * WHO_CANCAL is "1", or if it is the callee and WHO_CANCAL is "2". Otherwise the other side
     * ends the call. CALL_DURING is in seconds, so "20" hangs up 20,000 ms after connecting.
     */
    public static void endCall() {
        Log.d(TAG, "In endCall ");
        if (null != autoCallTest) {
            Log.d(TAG, "autoCallTest.callOrCancel = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, "autoCallTest.isCaller = " + autoCallTest.getParameter("CALLER"));
            Log.d(TAG, "autoCallTest.callDuringTime = " + autoCallTest.getParameter("CALL_DURING"));
            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && autoCallTest.getParameter("CALLER").equals(ownNumber)
                    && autoCallTest.getParameter("WHO_CANCAL").equals("1")) {
                TimerTask endCallTask = new EndCallTask();
                Timer timer = new Timer();
                int delay = Integer.parseInt((String) autoCallTest.getParameter("CALL_DURING"));
                timer.schedule(endCallTask, delay * 1000L);
            }

            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && !(autoCallTest.getParameter("CALLER").equals(ownNumber))
                    && autoCallTest.getParameter("WHO_CANCAL").equals("2")) {
                TimerTask endCallTask = new EndCallTask();
                Timer timer = new Timer();
                int delay = Integer.parseInt((String) autoCallTest.getParameter("CALL_DURING"));
                timer.schedule(endCallTask, delay * 1000L);
            }
        }
    }

    /**
     * Answers on the phoneNumber current when the timer fires.
     */
    private static class AnswerCallTask extends TimerTask {
        @Override
        public void run() {
            answerCall(phoneNumber);
        }
    }

    /**
     * Schedules an immediate answer only while a test is active and this device is not the caller,
     * so the caller side never auto-answers.
     */
    public static void autoAnswer() {
        Log.d(TAG, "In autoAnswer ");
        if (null != autoCallTest) {
            Log.d(TAG, "autoCallTest.callOrCancel = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, "autoCallTest.isCaller = " + autoCallTest.getParameter("CALLER"));
            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && !(autoCallTest.getParameter("CALLER").equals(ownNumber))) {
                TimerTask answerCallTask = new AnswerCallTask();
                Timer timer = new Timer();
                int delay = 0;
                timer.schedule(answerCallTask, delay * 1000);
            }
        }
    }

    /**
     * Runs on the main thread, because it starts activities. The callee picks the screen by the
     * same rule as incoming rings: ODP-listed numbers or numbers starting with "B" open the
     * monitor screen as an outgoing call, and all others open the call screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptMakeCallEvent(MakeCallEvent event) {
        Log.d(TAG, "onAcceptMakeCallEvent");
        // the auto call test may have been cancelled while the call task was pending
        if (autoCallTest != null
                && autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                && autoCallTest.getParameter("CALLER").equals(ownNumber)) {
            if ((ODPList != null && (ODPList.contains(autoCallTest.getParameter("CALLEE")))) || ((String) autoCallTest.getParameter("CALLEE")).startsWith("B")) {
                //start MonitorHomegatePortraitActivity
                Intent intent = new Intent(EhomeApplication.getAppContext(), MonitorHomegatePortraitActivity.class)
                        .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                        .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, (String) autoCallTest.getParameter("CALLEE"))
                        .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false);

                // The flag is set only on the monitor path. The IncallScreenActivity path leaves
                // it as it was.
                IntercomFragment.isCallODP = true;

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EhomeApplication.getAppContext().startActivity(intent);

            } else {
                //start IncallScreenActivity
                Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                        .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                        .putExtra(IncallScreenActivity.OUTCALL_NUMBER, (String) autoCallTest.getParameter("CALLEE"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EhomeApplication.getAppContext().startActivity(intent);
            }
        }
    }

    /**
     * Sends an answer command for the given number straight to TSIManager, without checking
     * phoneState or autoCallTest.
     */
    public static void answerCall(String phoneNumber) {
        LogUtils.d(TAG, "answerCall");
        TSIParameterSet operationParameterSet = new TSIParameterSet();
        operationParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        operationParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ANSWERCALL");
        operationParameterSet.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(operationParameterSet);
    }

    /**
     * Sends a hang-up command for the given number without checking the current call state. It is
     * used both for test cancellation and for the timed hang-up.
     */
    public static void hungUpCall(String phoneNumber) {
        LogUtils.d(TAG, "hungUpCall");
        TSIParameterSet operationParameterSet = new TSIParameterSet();
        operationParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        operationParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_HUNGUPCALL");
        operationParameterSet.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(operationParameterSet);
    }

    /**
     * Posts the incoming-call notice under id 98765, which the IDLE state cancels. Tapping it
     * sends a broadcast whose action selects the monitor screen for ODP or "B" numbers and the
     * call screen for others, with the number as an extra. Request code 0 with FLAG_UPDATE_CURRENT
     * means the latest number replaces the extras of the previous PendingIntent.
     */
    private void showNotification(String number) {
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "call_notification";
            NotificationChannel mChannel = new NotificationChannel("channel_001", name, NotificationManager.IMPORTANCE_LOW);
            Constants.mNotificationManager.createNotificationChannel(mChannel);

            String title = EhomeApplication.getAppContext().getText(R.string.notify_title).toString();

            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setChannelId("channel_001");
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(CommonUtils.getHouseHoldPhoneName(IncallScreenActivity.dialPlanTSIResult, number) + " " + title);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(true);
            // On Android O and later the broadcast names ServiceBroadcastReceiver explicitly,
            // since receivers declared in the manifest no longer get most implicit broadcasts
            // there.
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(this, 0, (ODPList != null && (ODPList.contains(number))) || number.startsWith("B")
                    ? new Intent(this, ServiceBroadcastReceiver.class)
                    .setAction("com.jallevia.alarm.start.monitor")
                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, number)
                    : new Intent(this, ServiceBroadcastReceiver.class)
                    .setAction("com.jallevia.alarm.start.callincreen")
                    .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.INCOMINGCALL)
                    .putExtra(IncallScreenActivity.INCALL_NUMBER, number), PendingIntent.FLAG_UPDATE_CURRENT));

            notification = notificationBuilder.build();
        } else {

            String title = EhomeApplication.getAppContext().getText(R.string.notify_title).toString();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(CommonUtils.getHouseHoldPhoneName(IncallScreenActivity.dialPlanTSIResult, number) + " " + title);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setChannelId("channel_001");
            notificationBuilder.setOngoing(true);
            // Below O the intents carry only an action, so delivery relies on a receiver that is
            // registered for these action strings.
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(this, 0, (ODPList != null && (ODPList.contains(number))) || number.startsWith("B")
                    ? new Intent("com.jallevia.alarm.start.monitor")
                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, number)
                    : new Intent("com.jallevia.alarm.start.callincreen")
                    .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.INCOMINGCALL)
                    .putExtra(IncallScreenActivity.INCALL_NUMBER, number), PendingIntent.FLAG_UPDATE_CURRENT));

            notification = notificationBuilder.build();
        }
        Constants.mNotificationManager.notify(98765, notification);
    }

    /**
     * Posts the new-community-message notice under the fixed id 5000, so each new message replaces
     * the previous notice. A tap opens MainActivity with newMessage set to 1, and sound and
     * vibration are added to the defaults after the build.
     */
    private void notificationMe() {
        Notification pushNotification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "message_notification";
            NotificationChannel mChannel = new NotificationChannel("channel_002", name, NotificationManager.IMPORTANCE_LOW);
            Constants.mNotificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(this);
            builder.setChannelId("channel_002");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
            String title = getString(R.string.notification_tips);
            builder.setContentTitle(title);
            builder.setContentText(getString(R.string.have_new_message));
            builder.setAutoCancel(true);

            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("newMessage", 1);//1 is new message
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(this, 201, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            pushNotification = builder.build();

            pushNotification.defaults |= Notification.DEFAULT_SOUND;
            pushNotification.defaults |= Notification.DEFAULT_VIBRATE;
        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setChannelId("channel_002");
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            String title = getString(R.string.notification_tips);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(getString(R.string.have_new_message));
            mBuilder.setAutoCancel(true);
            mBuilder.setOngoing(true);

            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("newMessage", 1);//1 is new message
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 201, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            pushNotification = mBuilder.build();

            pushNotification.defaults |= Notification.DEFAULT_SOUND;
            pushNotification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        Constants.mNotificationManager.notify(5000, pushNotification);
    }


    /**
     * Handles only devices of type 0 or 3. A faultCode above 0 posts a notification under the
     * device's notifyId, showing its name or, if the name is blank, its id. A faultCode of 0 or
     * below cancels that same id, so recovered devices lose their notice. Any exception stops the
     * loop and skips the remaining devices.
     */
    private void showZwaveFaultDeviceStatus(TSIResultSet tsiResultSet) {

        try {
            String str = (String) tsiResultSet.getParameter("ALL_ERROR_DEVICES");
            if (str != null) {
                AllErrorDevice errorDevice = GsonUtil.toObj(AllErrorDevice.class, str.getBytes());
                Log.d(TAG, "errorDevices.size = " + errorDevice.errorDevices.size());
                for (int i = 0; i < errorDevice.errorDevices.size(); i++) {
                    ErrorDevice deviceItemModel = errorDevice.errorDevices.get(i);
                    Log.d(TAG, "deviceItemModel.type = " + deviceItemModel.type + ",deviceItemModel.faultCode=" + deviceItemModel.faultCode);
                    if (deviceItemModel.type == 0 || deviceItemModel.type == 3) {
                        if (deviceItemModel.faultCode > 0) {
                            //serious
                            StringBuffer sb = new StringBuffer();
                            if (deviceItemModel.name != null && !"".equals(deviceItemModel.name)) {
                                sb.append(deviceItemModel.name);
                            } else {
                                sb.append(deviceItemModel.id);
                            }
                            sb.append(" ");
                            sb.append(getString(R.string.odp_abnormal));
                            sb.append("\n");
                            Log.d(TAG, "title = " + sb);
                            Notification notification = null;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CharSequence name = "abnormal_notification";
                                NotificationChannel mChannel = new NotificationChannel("channel_003", name, NotificationManager.IMPORTANCE_LOW);
                                Constants.mNotificationManager.createNotificationChannel(mChannel);

                                Notification.Builder builder = new Notification.Builder(this);
                                builder.setChannelId("channel_003");
                                builder.setSmallIcon(R.drawable.ic_launcher);
                                builder.setContentTitle(getString(R.string.odp_abnormal));
                                builder.setContentText(sb);
                                builder.setWhen(System.currentTimeMillis());
                                builder.setAutoCancel(true);

                                Intent mainIntent = new Intent(this, MainActivity.class);
                                mainIntent.putExtra("newMessage", 4);//4 is abnormal device
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Request code 202 with newMessage set to 4 keeps this
                                // PendingIntent apart from the message notice, which uses 201 and
                                // 1.
                                builder.setContentIntent(PendingIntent.getActivity(this, 202, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                                notification = builder.build();
                            } else {

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                                builder.setSmallIcon(R.drawable.ic_launcher);
                                builder.setContentTitle(getString(R.string.odp_abnormal));
                                builder.setContentText(sb);
                                builder.setWhen(System.currentTimeMillis());
                                builder.setAutoCancel(true);
                                builder.setChannelId("channel_003");
                                builder.setOngoing(true);

                                Intent mainIntent = new Intent(this, MainActivity.class);
                                mainIntent.putExtra("newMessage", 4);//4 is abnormal device
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder.setContentIntent(PendingIntent.getActivity(this, 202, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                                notification = builder.build();
                            }
                            Constants.mNotificationManager.notify(deviceItemModel.notifyId, notification);
                        } else {
                            Constants.mNotificationManager.cancel(deviceItemModel.notifyId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returning null means clients cannot bind to this service; it works only as a started
     * service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
