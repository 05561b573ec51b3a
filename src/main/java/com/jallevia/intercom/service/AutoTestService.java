/*
 * Runs an automated call test driven by EVT_NOTIFY_AUTO_CALLTEST results arriving on EventBus.
 * onEvent stores the latest settings in the static autoCallTest and works out the remote party
 * into phoneNumber. It then either hangs up and clears the test, or, when idle and this device is
 * CALLER, schedules an immediate call. The static makeNextCall, endCall and autoAnswer read the
 * same settings and schedule tasks on one shared Timer. Those tasks answer, hang up, or post a
 * MakeCallEvent that onAcceptMakeCallEvent turns into an outgoing-call screen on the main thread.
 */
package com.jallevia.intercom.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.home.fragment.IntercomFragment;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.event.MakeCallEvent;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoTestService extends Service {
    private static final String TAG = "AutoTestService";
    /**
     * Latest test settings shared by every static helper; when null, makeNextCall, endCall,
     * autoAnswer and onAcceptMakeCallEvent do nothing.
     */
    public static TSIResultSet autoCallTest;
    /**
     * The other party: CALLEE when this device is CALLER, otherwise CALLER; the timer tasks read
     * it when they run.
     */
    public static String phoneNumber;
    /**
     * This device's number, loaded from the "username" preference in onCreate and compared with
     * CALLER to decide which side of the test this device plays.
     */
    static String ownNumber;
    private SPUtil spUtil;
    private static final int NOTIFICATION_ID = 112;
    /**
     * One Timer for every scheduled task, so make, answer and hang-up tasks run one after another
     * on a single background thread.
     */
    private static final Timer TIMER = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only on API 26 and above is a notification channel created and the service put in the
        // foreground with id 112; the channel has to exist before startForeground posts into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.default_notify_channel_name);
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notify_channel_id), name, NotificationManager.IMPORTANCE_LOW);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.default_notify_channel_id))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.auto_test_service))
                    .setContentText(getString(R.string.running))
                    .setAutoCancel(true)
                    .setOngoing(true);
            Constants.mNotificationManager.createNotificationChannel(mChannel);
            startForeground(NOTIFICATION_ID, builder.build());
        }

        // ownNumber is read once here with an empty default; onEvent re-reads the same preference
        // for its own check.
        spUtil = new SPUtil(this, getPackageName());
        ownNumber = spUtil.getString("username", "");
        // Registering last means onEvent, which uses spUtil, can only be delivered once spUtil and
        // ownNumber are set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus stops delivering to this service, but tasks already scheduled on the static
        // TIMER still run.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Schedules the next outgoing call only when CALL_OR_CANCEL is "1" and this device is CALLER.
     * The delay is CALL_INTERVAL seconds, so "5" becomes 5 * 1000L = 5000 ms, and the long
     * multiply keeps large values from overflowing int.
     */
    public static void makeNextCall() {
        Log.d(TAG, "In makeNextCall ");
        if (autoCallTest != null) {
            Log.d(TAG, "autoCallTest.callOrCancel = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, "autoCallTest.isCaller = " + autoCallTest.getParameter("CALLER"));
            Log.d(TAG, "autoCallTest.callIntervalTime = " + autoCallTest.getParameter("CALL_INTERVAL"));
            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && autoCallTest.getParameter("CALLER").equals(ownNumber)) {
                TIMER.schedule(new MakeCallTask(), (Integer.parseInt((String) autoCallTest.getParameter("CALL_INTERVAL"))) * 1000L);
            }
        }
    }

    /**
     * Schedules a hang-up after CALL_DURING seconds on the side WHO_CANCAL picks: "1" makes the
     * caller hang up, "2" the callee. If this device is CALLER and WHO_CANCAL is "2", neither
     * branch fires here.
     */
    public static void endCall() {
        Log.d(TAG, "In endCall ");
        if (autoCallTest != null) {
            Log.d(TAG, "autoCallTest.callOrCancel = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, "autoCallTest.isCaller = " + autoCallTest.getParameter("CALLER"));
            Log.d(TAG, "autoCallTest.callDuringTime = " + autoCallTest.getParameter("CALL_DURING"));
            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && autoCallTest.getParameter("CALLER").equals(ownNumber)
                    && autoCallTest.getParameter("WHO_CANCAL").equals("1")) {
                TIMER.schedule(new EndCallTask(), (Integer.parseInt((String) autoCallTest.getParameter("CALL_DURING"))) * 1000L);
            }

            // This condition and the one above differ on CALLER, so at most one EndCallTask is
            // scheduled per call.
            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && !autoCallTest.getParameter("CALLER").equals(ownNumber)
                    && autoCallTest.getParameter("WHO_CANCAL").equals("2")) {
                TIMER.schedule(new EndCallTask(), (Integer.parseInt((String) autoCallTest.getParameter("CALL_DURING"))) * 1000L);
            }
        }
    }

    /**
     * On the callee side of an active test, answers at once; a delay of 0 still runs answerCall on
     * the TIMER thread, after any task already due.
     */
    public static void autoAnswer() {
        Log.d(TAG, "In autoAnswer ");
        if (autoCallTest != null) {
            Log.d(TAG, "autoCallTest.callOrCancel = " + autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, "autoCallTest.isCaller = " + autoCallTest.getParameter("CALLER"));
            if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                    && !autoCallTest.getParameter("CALLER").equals(ownNumber)) {
                TIMER.schedule(new AnswerCallTask(), 0);
            }


        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet autoCallTest) {
        // The parameter shadows the static field. Results with another RESULT_TYPE, or with none,
        // are ignored.
        String notifyType = ((String)autoCallTest.getParameter("RESULT_TYPE"));
        Log.d(TAG, " notifyType = " + notifyType);
        if ((notifyType != null) && (notifyType.equals("EVT_NOTIFY_AUTO_CALLTEST"))) {
            if (AutoTestService.autoCallTest != null ) {
                AutoTestService.autoCallTest =  null;
            }

            // Each new notification replaces the stored settings, so the static helpers act on the
            // latest one.
            AutoTestService.autoCallTest =  autoCallTest;
            Log.d(TAG, " CALL_OR_CANCEL = " + AutoTestService.autoCallTest.getParameter("CALL_OR_CANCEL"));
            Log.d(TAG, " CALLER = " + AutoTestService.autoCallTest.getParameter("CALLER"));
            Log.d(TAG, " CALLEE = " + AutoTestService.autoCallTest.getParameter("CALLEE"));
            Log.d(TAG, " CALL_INTERVAL = " + AutoTestService.autoCallTest.getParameter("CALL_INTERVAL"));
            Log.d(TAG, " CALL_DURING = " + AutoTestService.autoCallTest.getParameter("CALL_DURING"));
            Log.d(TAG, " WHO_CANCAL = " + AutoTestService.autoCallTest.getParameter("WHO_CANCAL"));
            if (AutoTestService.autoCallTest != null) {
                // Example: on the device whose ownNumber is "101", with CALLER "101" and CALLEE
                // "102", phoneNumber becomes "102"; on device "102" it becomes "101".
                if (AutoTestService.autoCallTest.getParameter("CALLER").equals(ownNumber)) {
                    phoneNumber = (String) AutoTestService.autoCallTest.getParameter("CALLEE");
                } else {
                    phoneNumber = (String) AutoTestService.autoCallTest.getParameter("CALLER");
                }

                // "2" cancels the test: the call to the other party is hung up and autoCallTest is
                // cleared, so later helper calls and pending MakeCallEvents do nothing.
                if (AutoTestService.autoCallTest.getParameter("CALL_OR_CANCEL").equals("2")) {
                    hungUpCall(phoneNumber);
                    AutoTestService.autoCallTest = null;
                }  else {
                    // The first call starts only when Constants.phoneState is 0, CALL_OR_CANCEL is
                    // "1" and the freshly read username equals CALLER; makeNextCall schedules
                    // further ones.
                    String ownPhoneNumber = spUtil.getString("username", "");
                    if (Constants.phoneState == 0 && AutoTestService.autoCallTest.getParameter("CALL_OR_CANCEL").equals("1") && AutoTestService.autoCallTest.getParameter("CALLER").equals(ownPhoneNumber)) {
                        TIMER.schedule(new MakeCallTask(), 0);
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptMakeCallEvent(MakeCallEvent event) {
        Log.d(TAG, "onAcceptMakeCallEvent");
        // the test may have been cancelled while a scheduled call was pending
        if (autoCallTest == null) {
            return;
        }
        // Conditions are checked again because the settings may have been replaced since the task
        // was scheduled.
        if (autoCallTest.getParameter("CALL_OR_CANCEL").equals("1")
                && autoCallTest.getParameter("CALLER").equals(ownNumber)) {

            // && binds tighter than ||, so a CALLEE starting with "B" picks the monitor screen
            // even when ODPList is null. For example, CALLEE "B3" opens
            // MonitorHomegatePortraitActivity, while "102" not in ODPList opens
            // IncallScreenActivity.
            if (RegisterService.ODPList != null && RegisterService.ODPList.contains(autoCallTest.getParameter("CALLEE")) || ((String) autoCallTest.getParameter("CALLEE")).startsWith("B")) {
                Intent intent = new Intent(EhomeApplication.getAppContext(), MonitorHomegatePortraitActivity.class)
                        .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                        .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, (String) autoCallTest.getParameter("CALLEE"))
                        .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false);

                // Set to true on this branch only; the other branch leaves
                // IntercomFragment.isCallODP unchanged.
                IntercomFragment.isCallODP = true;
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EhomeApplication.getAppContext().startActivity(intent);


            } else {

                Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                        .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                        .putExtra(IncallScreenActivity.OUTCALL_NUMBER, (String) autoCallTest.getParameter("CALLEE"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EhomeApplication.getAppContext().startActivity(intent);
            }

        }
    }

    /**
     * Posts an event instead of opening a screen, because run() executes on the Timer thread and
     * the ThreadMode.MAIN subscriber moves the work to the main thread.
     */
    private static class MakeCallTask extends TimerTask {
        @Override
        public void run() {
            MakeCallEvent makeCallEvent = new MakeCallEvent();
            EventBus.getDefault().post(makeCallEvent);

        }
    }

    /**
     * Reads the static phoneNumber when it runs, not when scheduled, so an onEvent in between
     * changes the number answered.
     */
    private static class AnswerCallTask extends TimerTask {
        @Override
        public void run() {
            answerCall(phoneNumber);
        }
    }

    /**
     * Like AnswerCallTask, this uses phoneNumber as it stands at run time.
     */
    private static class EndCallTask extends TimerTask {
        @Override
        public void run() {
            hungUpCall(phoneNumber);
        }
    }

    /**
     * Static so the timer tasks can call it without a service instance.
     */
    public static void answerCall(String phoneNumber) {
        LogUtils.d(TAG, "answerCall");
        TSIParameterSet param =  new TSIParameterSet();

        param.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        param.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ANSWERCALL");
        param.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(param);
    }

    /**
     * Used by EndCallTask and by onEvent when the test is cancelled.
     */
    public static void hungUpCall(String phoneNumber) {
        LogUtils.d(TAG, "hungUpCall");
        TSIParameterSet tsiParameterSet = new TSIParameterSet();
        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_HUNGUPCALL");
        tsiParameterSet.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(tsiParameterSet);
    }
}
