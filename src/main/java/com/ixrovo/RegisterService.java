/*
 * Runs a background service that keeps the device registered with a gateway through TSIManager and
 * then writes a matching SIP account into the Linphone core. RegisterThread polls until an account
 * and a network exist, initialises TSIManager and calls onReady to send a register command. The
 * register ACK, the keep-alive-time reply and the SIP-port reply arrive as EventBus events, and
 * each step arms a Handler timeout that either substitutes a default or tears the session down
 * through unInit. The flags isRegistered, isRegistering and isAutoRegistering are shared by the
 * thread loop, the event handlers and the Handler, and decide when a new attempt may start. A
 * Timer drives periodic keep-alive commands, and saveCreatedAccount builds the final proxy
 * configuration with AccountBuilder.
 */
package com.ixrovo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.util.InetAddressUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;
import org.linphone.mediastream.Log;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Also receives Linphone registration callbacks through RegisterListener; those callbacks only
 * update isSipRegistered.
 */
public class RegisterService extends Service implements RegisterListener {

    private static final String TAG = "RegisterService";
    /**
     * XML call configuration template for initCallConfig, which changes values by replacing exact
     * tag-plus-value prefixes. A replace whose search text no longer matches this template
     * silently leaves that field unchanged, so any edit here must stay in step with those replace
     * calls.
     */
    static final String CONFIG = "<Config><System_DTMFType>1</System_DTMFType><System_ForwardTimeOut>voicemail</System_ForwardTimeOut><System_ForwardTimeOutTime>20</System_ForwardTimeOutTime><System_DND>0</System_DND><System_AutoAnswer>0</System_AutoAnswer><System_CallCompletion>0</System_CallCompletion><System_TransferOnHook>0</System_TransferOnHook><System_EnableHoldReminder>0</System_EnableHoldReminder><System_HoldReminderInterval>60</System_HoldReminderInterval><System_SIP_SessionTime>60</System_SIP_SessionTime><System_SIP_MinSE>30</System_SIP_MinSE><System_SIP_RegisterTime>180</System_SIP_RegisterTime><System_SilenceSuppression>0</System_SilenceSuppression><System_RFC2833Payload>101</System_RFC2833Payload><System_CallWaiting>0</System_CallWaiting><System_UserAgent></System_UserAgent><System_MAC>112233445566</System_MAC><System_EGW_KEY></System_EGW_KEY><System_LTID></System_LTID><System_RingingTimeout>90</System_RingingTimeout><NetworkType>1</NetworkType><IPAddress>192.168.1.4</IPAddress><IPAddressV6>::</IPAddressV6><IPSubnetMask>255.255.255.0</IPSubnetMask><IPGateway>192.168.1.1</IPGateway><IPDomainServer1>192.168.1.1</IPDomainServer1><LocalSipPort>7070</LocalSipPort><LocalSecuritySipPort>7071</LocalSecuritySipPort><RTPPortStart>49105</RTPPortStart><RTPTos>0</RTPTos><SIPSingnalTos>0</SIPSingnalTos><Network_NATtype>0</Network_NATtype><Line_Enable>1</Line_Enable><Line_Extention>101</Line_Extention><Line_User>101</Line_User><Line_Password>101</Line_Password><Line_DisplayName>101</Line_DisplayName><Line_SipProxy>192.168.1.10</Line_SipProxy><Line_SipProxyPort>5060</Line_SipProxyPort><Line_SipRegistrar>192.168.1.10</Line_SipRegistrar><Line_SipRegistrarPort>5060</Line_SipRegistrarPort><Line_BKSipRegistrarPort>5060</Line_BKSipRegistrarPort><Line_SipOutboundProxy>0.0.0.0</Line_SipOutboundProxy><Line_SipOutboundPort>5060</Line_SipOutboundPort><Line_MWI_Address>0.0.0.0</Line_MWI_Address><Line_MWI_Port>5060</Line_MWI_Port><Line_VoiceMailAccount>voicemail</Line_VoiceMailAccount><Line_DialPlan>8000</Line_DialPlan><Line_PTime>1</Line_PTime><Line_Codec1>3</Line_Codec1><Line_Codec2>0</Line_Codec2><Line_Codec3>1</Line_Codec3><Line_Codec4>255</Line_Codec4><Line_Codec5>255</Line_Codec5><Line_Codec6>255</Line_Codec6><Line_Codec7>255</Line_Codec7><Line_G723_Bitrate>0</Line_G723_Bitrate><Line_G726_Bitrate>0</Line_G726_Bitrate><Line_CLIP>1</Line_CLIP><Line_CLIR>0</Line_CLIR><Line_SRTP_Type>0</Line_SRTP_Type><Line_PickupKey>**</Line_PickupKey><Line_EnableRTPStatistic>0</Line_EnableRTPStatistic><Line_RTPStatisticServer>0.0.0.0</Line_RTPStatisticServer><Line_RTPStatisticServerPort>10000</Line_RTPStatisticServerPort><Line_NATtype>0</Line_NATtype><Line_STUNServer>stunserver.org</Line_STUNServer><Line_STUNPort>3478</Line_STUNPort><Line_STUNUser/><Line_STUNPasswd/><Line_SipTransport>0</Line_SipTransport><Line_ServiceProvider>4</Line_ServiceProvider><Line_IntercomCode>*80</Line_IntercomCode><Line_SIPRegExpireTime>60</Line_SIPRegExpireTime><Line_EnableVideo>1</Line_EnableVideo><Line_VideoCodec1>6</Line_VideoCodec1><Line_VideoCodec2>255</Line_VideoCodec2><Line_VideoCodec3>255</Line_VideoCodec3><Line_VideoCodec4>255</Line_VideoCodec4><Line_VideoCodec5>255</Line_VideoCodec5><Line_VideoCodec6>255</Line_VideoCodec6></Config>";
    /**
     * Sent as the REGISTER_STATUS parameter of RST_NOTIFY_REGISTER_STATUS_CHANGE results: 1 after
     * the first successful ACK, 2 when an established registration is lost.
     */
    private static final int REGISTER_SUCCESS = 1;
    private static final int REGISTER_FAILED = 2;
    /**
     * Milliseconds to wait for a register ACK, a keep-alive-time reply or auto-register
     * credentials; the LONGTOOTH value of 10000 is used whenever TSIManager reports a Longtooth
     * session.
     */
    private static final int REGISTER_TIMEOUT = 5000;
    private static final int REGISTER_TIMEOUT_LONGTOOTH = 10000;
    /**
     * Milliseconds to wait for a keep-alive ACK or a SIP-port reply before the matching Handler
     * case fires; 10000 over Longtooth.
     */
    private static final int KEEP_ALIVE_TIMEOUT = 5000;
    private static final int KEEP_ALIVE_TIMEOUT_LONGTOOTH = 10000;
    /**
     * Handler message codes. Each is posted with a delay when a request goes out and removed when
     * its reply event arrives, so its case in handleMessage runs only when no reply came in time.
     */
    private static final int MSG_KEEP_ALIVE_TIMEOUT = 1;
    private static final int MSG_REGISTER_TIMEOUT = 3;
    private static final int MSG_QUERY_KEEPALIVE_TIME_TIMEOUT = 5;
    private static final int MSG_QUERY_SIPPORT_TIMEOUT = 6;
    private static final int MSG_AUTO_REGISTER_TIMEOUT = 4;
    private static final int NOTIFY_ID = 88000;
    /**
     * Created with the service and started in onCreate; onDestroy stops it and sets it to null.
     */
    RegisterThread registerThread = new RegisterThread();
    /**
     * Keep-alive period in seconds from PPKeepAliveTimeOutACK, or 88 when that query times out. It
     * is multiplied by 1000 for Timer delays and turned into the SIP expiry as (keepAliveTime + 2)
     * * 2.
     */
    private int keepAliveTime = 0;
    /**
     * Counts consecutive keep-alive timeouts; every keep-alive ACK and onException set it back to
     * 0.
     */
    private int keepaliveMissCount = 0;
    private BroadcastReceiver myReceiver;

    /**
     * Holds the pending keep-alive Timer. Every reschedule cancels the previous Timer before
     * creating a new one, so only the most recent schedule stays pending.
     */
    Timer ppKeepAliveTimer = null;
    /**
     * Last register ACK. Its egwIp and egwIpLen are read by the SIP-port steps and by
     * initCallConfig, so those need a register ACK to have arrived first.
     */
    private ObbefenPPResponse.RegisterACK registerACK;
    /**
     * Set in onCreate and cleared in onDestroy; instance() throws while it is null.
     */
    private static RegisterService instance;
    /**
     * Both are set only by the first initCallConfig call, guarded by isBoot.
     */
    String localIp;
    String localSIPPort;
    /**
     * True from a successful register ACK until the next failure ACK, onException or onReady;
     * while it is true the thread loop starts no new registration.
     */
    public static boolean isRegistered = false;
    /**
     * Register command sent and no ACK yet; cleared by the ACK, by the register timeout or when
     * sending throws.
     */
    private boolean isRegistering = false;
    /**
     * Waiting for PPReportRegisterInfoEVT to supply credentials; cleared by that event or by
     * MSG_AUTO_REGISTER_TIMEOUT.
     */
    private boolean isAutoRegistering = false;
    /**
     * Linphone SIP registration state, set from onRegistrationStateChanged and also cleared
     * whenever the gateway registration is reported lost.
     */
    static boolean isSipRegistered = false;
    private static final String TAG_LP = "LP";


    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Gives other code the running service; callers should check isReady first because this throws
     * while no service exists.
     */
    public static RegisterService instance() {
        if (isReady()) return instance;
        throw new RuntimeException("RegisterService not instantiated yet");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is assigned before registerThread starts because the thread loop passes it to
        // the network check.
        appContext = getApplicationContext();
        instance = this;
        // Starts with the token saved by an earlier run; the Firebase callback below replaces it
        // when a fresh token arrives, stores it under the same key and sends it to the gateway.
        Constants.FCM_TOKEN = FileUtils.getIniKey("KEY_TOKEN");
        {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed token request only logs; the saved token from the line
                            // above stays in use.
                            if (!task.isSuccessful()) {
                                LogUtils.d(TAG, "getInstanceId failed" + task.getException());
                                return;
                            } else {
                                // Get new Instance ID token

                                final String token = task.getResult().getToken();
                                LogUtils.d(TAG, "getInstanceId token is " + token);
                                Constants.FCM_TOKEN = token;
                                FileUtils.setIniKey("KEY_TOKEN", Constants.FCM_TOKEN);
                                TSIManager.Instance().sendTokenToEgw();
                            }
                        }
                    });
        }
        {
            // From API 26 a notification channel is created and the service is moved to the
            // foreground with an ongoing notification that opens the app's launch activity.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager mNotifyManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence name = getString(R.string.default_notify_channel_name);
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notify_channel_id), name, importance);
                NotificationCompat.Builder mBuilder = null;
                mBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notify_channel_id));
                mBuilder.setSmallIcon(R.drawable.default_notification_icon).setContentTitle(getString(R.string.service_name))
                        .setContentText(getString(R.string.service_description)).setAutoCancel(true)
                        .setOngoing(true);
                mNotifyManager.createNotificationChannel(mChannel);
                PendingIntent contentIntent;
                Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                startForeground(getResources().getInteger(R.integer.default_notify_id), mBuilder.build());
            }
        }
        CommonUtils.getAppVersion(appContext);
        LogUtils.d(TAG, "onCreate");
        // On v902 models the flag and the MAC are set and no Longtooth client or RTP proxies are
        // started; on other models those start on a separate thread so onCreate does not wait for
        // them.
        if (Build.MODEL.contains("v902")) {
            Constants.isV902 = true;
            CommonUtils.s_mac = CommonUtils.getLocalMac();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LongtoothClient.Instance().startLongTooth(getApplicationContext());
                    // Local audio RTP proxy ports; saveCreatedAccount points Linphone at local
                    // port 49100 and outbound ports 49200 and 49201 over Longtooth, so these
                    // numbers must stay in step with those calls.
                    RTPProxyUtils.getRTPProxyUtils().startRTPProxyServer(49200, 49100, 49201, 49101);
                    // Same four-port proxy for video, on its own port range.
                    VideoRTPProxyUtils.getRTPProxyUtils().startRTPProxyServer(49900, 49800, 49901, 49801);
                }
            }).start();
        }

        // Starts the polling loop; registration steps then run on this thread, on EventBus
        // background threads and in the Handler.
        registerThread.start();
        myReceiver = new receiver();
        IntentFilter filters = new IntentFilter();
        // Connectivity changes reach receiver, which drops a Longtooth session once Wi-Fi is
        // connected.
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(myReceiver, filters);
        LinphoneManager.createAndStart(RegisterService.this);
        // The MAC string is passed to the Linphone core only when CommonUtils.s_mac is non-empty.
        if (!TextUtils.isEmpty(CommonUtils.s_mac))
            LinphoneManager.getLc().setTecomid(CommonUtils.getMacStr());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        // The receiver is removed first so no connectivity callback calls unInit during shutdown;
        // exit() then blocks until the loop has run its own cleanup.
        unregisterReceiver(myReceiver);
        if (registerThread != null) {
            registerThread.exit();
            registerThread = null;
        }
        LinphoneManager.destroy();
        instance = null;

        // Removes the foreground notification posted in onCreate, on the same API levels.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotifyManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.cancel(getResources().getInteger(R.integer.default_notify_id));
        }
    }

    /**
     * Drives the registration sequence: the run loop decides when to init TSIManager and when to
     * register, and the TSIManager listener callbacks and EventBus handlers move each stage on as
     * replies arrive.
     */
    public class RegisterThread extends Thread implements TSIManager.ObbefenPPManagerListener {

        /**
         * isRun is cleared by exit() to end the loop; isIniting keeps init() from being called
         * again until onException resets it.
         */
        boolean isRun = true;
        boolean isIniting = false;

        public void exit() {
            isRun = false;
            try {
                // Waits for run to leave its loop and finish its cleanup; unInit is then called
                // once more from the calling thread.
                join();
                LogUtils.d(TAG, "RegisterThread EXIT");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtils.d(TAG, "Reg-Error RegisterThread exit!!");
            TSIManager.Instance().unInit();
        }

        @Override
        public void run() {
            super.run();
            LogUtils.d(TAG, "RegisterThread run");
            TSIManager.Instance().addObbefenPPManagerListener(this);
            EventBusUtils.register(this);
            // Each pass takes the first matching branch: wait for an account, init TSIManager once
            // the network is up, register once TSIManager is ready and no registration, attempt or
            // auto-register wait is active, or else sleep 100 ms.
            do {
                if (TSIManager.Instance().getAccount() == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (!isIniting && CommonUtils.isNetWorkActivity(appContext)) {
                    isIniting = true;
                    TSIManager.Instance().init();
                } else if (TSIManager.Instance().isReady() && !isRegistered && !isRegistering && !isAutoRegistering) {
                    onReady();
                } else {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } while (isRun && !Thread.interrupted());
            LogUtils.d(TAG, "Reg-Error RegisterThread end!!");
            // Cleanup after the loop removes every pending timeout and the keep-alive timer so
            // none of them fires into a finished session.
            TSIManager.Instance().unInit();
            TSIManager.Instance().delObbefenPPManagerListener(this);
            EventBusUtils.unregister(this);
            handler.removeMessages(MSG_REGISTER_TIMEOUT);
            handler.removeMessages(MSG_AUTO_REGISTER_TIMEOUT);
            handler.removeMessages(MSG_KEEP_ALIVE_TIMEOUT);
            handler.removeMessages(MSG_QUERY_KEEPALIVE_TIME_TIMEOUT);
            handler.removeMessages(MSG_QUERY_SIPPORT_TIMEOUT);
            if (ppKeepAliveTimer != null) {
                ppKeepAliveTimer.cancel();
                ppKeepAliveTimer = null;
            }

        }

        @Override
        public void onException() {
            LogUtils.d(TAG, "onException");
            LogUtils.d(TAG, "Reg-Error onException");
            handler.removeMessages(MSG_REGISTER_TIMEOUT);
            handler.removeMessages(MSG_KEEP_ALIVE_TIMEOUT);
            handler.removeMessages(MSG_QUERY_KEEPALIVE_TIME_TIMEOUT);
            handler.removeMessages(MSG_QUERY_SIPPORT_TIMEOUT);
            if (ppKeepAliveTimer != null) {
                ppKeepAliveTimer.cancel();
                ppKeepAliveTimer = null;
            }
            // The status change is posted only when a registration was up, so listeners see one
            // failure per lost registration.
            if (isRegistered) {
                TSIResultSet resultSet = new TSIResultSet();
                resultSet.addParameter("RESULT_TYPE", "RST_NOTIFY_REGISTER_STATUS_CHANGE");
                resultSet.addParameter("REGISTER_STATUS", "" + REGISTER_FAILED);
                EventBusUtils.post(resultSet);
                isSipRegistered = false;
            }
            // Clearing isIniting is what lets the run loop call init again.
            isIniting = false;
            isRegistered = false;
            isRegistering = false;
            keepaliveMissCount = 0;
        }

        @Override
        public void onReady() {
            LogUtils.d(TAG, "onReady");
            if (isRegistered) {
                TSIResultSet resultSet = new TSIResultSet();
                resultSet.addParameter("RESULT_TYPE", "RST_NOTIFY_REGISTER_STATUS_CHANGE");
                resultSet.addParameter("REGISTER_STATUS", "" + REGISTER_FAILED);
                EventBusUtils.post(resultSet);
                isSipRegistered = false;
            }
            isRegistered = false;
            LogUtils.d(TAG, "Reg-2  Registering ");
            Account account = TSIManager.Instance().getAccount();
            if (account == null || !CommonUtils.checkUser(TSIManager.Instance().getAccount().getUser()) || !CommonUtils.checkPassword(TSIManager.Instance().getAccount().getPassword())) {
                LogUtils.d(TAG, "Reg-2  Do auto register");
                handler.removeMessages(MSG_AUTO_REGISTER_TIMEOUT);
                isAutoRegistering = true;
                // If PPReportRegisterInfoEVT does not arrive within 5000 ms,
                // MSG_AUTO_REGISTER_TIMEOUT gives up; when it does arrive the credentials are
                // filled in and the run loop calls onReady again with them.
                handler.sendEmptyMessageDelayed(MSG_AUTO_REGISTER_TIMEOUT, REGISTER_TIMEOUT);
            } else {
                try {
                    handler.removeMessages(MSG_REGISTER_TIMEOUT);
                    LogUtils.d(TAG, "Reg-2  Registering send command");
                    // The flag and the timeout are set before register() so an early ACK clears
                    // both. If register() throws, they are undone and the session is torn down.
                    isRegistering = true;
                    // A false return from sendEmptyMessageDelayed is only logged; the attempt goes
                    // on without a timeout.
                    if (!handler.sendEmptyMessageDelayed(MSG_REGISTER_TIMEOUT, TSIManager.Instance().isLongtooth() ? REGISTER_TIMEOUT_LONGTOOTH : REGISTER_TIMEOUT)) {
                        LogUtils.d(TAG, "Reg-2  Registering send timeout handler Error!!!");
                    }
                    TSIManager.Instance().register();
                } catch (Exception e) {
                    e.printStackTrace();
                    isRegistering = false;
                    handler.removeMessages(MSG_REGISTER_TIMEOUT);
                    TSIManager.Instance().unInit();
                }
            }

        }

        @Override
        public void onAccountChanged() {
            TSIManager.Instance().unInit();
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPResponseRegisterACK event) {
            isRegistering = false;
            handler.removeMessages(MSG_REGISTER_TIMEOUT);
            // Kept for the SIP-port step and initCallConfig, which read the gateway IP from it.
            registerACK = event.registerACK;
            LogUtils.d(TAG, "Reg-3  Register ACK ");
            LogUtils.d(TAG, "PPResponseRegisterACK event.registerACK.registerStatus = " + (int) event.registerACK.registerStatus);
            if (event.registerACK.registerStatus == 0x01) {
                LogUtils.d(TAG, "Reg-3  Register Success ");
                if (!isRegistered) {
                    TSIResultSet resultSet = new TSIResultSet();
                    resultSet.addParameter("RESULT_TYPE", "RST_NOTIFY_REGISTER_STATUS_CHANGE");
                    resultSet.addParameter("REGISTER_STATUS", "" + REGISTER_SUCCESS);
                    EventBusUtils.post(resultSet);

                    try {
                        // Storage failures are only printed; registration continues.
                        FileUtils.setIniKey("mac", CommonUtils.s_mac);
                        FileUtils.setIniKey("KEY_ACCOUNT", GsonUtil.toStringJson(TSIManager.Instance().getAccount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        TSIManager.Instance().queryKeepAliveTime();
                        // Next stage: PPKeepAliveTimeOutACK removes this timeout; without that
                        // reply the Handler goes on with a keep-alive time of 88 seconds.
                        handler.sendEmptyMessageDelayed(MSG_QUERY_KEEPALIVE_TIME_TIMEOUT, TSIManager.Instance().isLongtooth() ? REGISTER_TIMEOUT_LONGTOOTH : REGISTER_TIMEOUT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TSIManager.Instance().unInit();
                    }

                    TSIResultSet resultSet2 = new TSIResultSet();
                    resultSet2.addParameter("RESULT_TYPE", "RST_REGISTER");
                    resultSet2.addParameter("REGISTER_RESULT", "1");
                    // The broadcastNum bytes become a string in the platform default charset.
                    resultSet2.addParameter("BROADCAST_NUMBER", new String(registerACK.broadcastNum));
                    EventBusUtils.post(resultSet2);
                }
                isRegistered = true;
                if (!TextUtils.isEmpty(Constants.FCM_TOKEN))
                    TSIManager.Instance().sendTokenToEgw();
            } else {
                LogUtils.d(TAG, "Reg-3  Register failed ");
                // Non-v902 devices drop the account and report failure with the gateway's code, so
                // the loop waits for a new account. v902 devices keep the account object but clear
                // its user and password, so the next onReady takes the auto-register path if the
                // checks reject those values.
                if (!Constants.isV902) {
                    TSIResultSet resultSet = new TSIResultSet();
                    resultSet.addParameter("RESULT_TYPE", "RST_REGISTER");
                    resultSet.addParameter("REGISTER_RESULT", "2");
                    resultSet.addParameter("REGISTER_FAILED_CODE", "" + (int) event.registerACK.registerFailedCode);
                    TSIManager.Instance().setAccount(null);
                    EventBusUtils.post(resultSet);
                } else {
                    Account account = TSIManager.Instance().getAccount();
                    account.setUser(null);
                    account.setPassword(null);
                }
                isRegistered = false;
                // The session is ended in both cases.
                TSIManager.Instance().unInit();
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPKeepAliveACK event) {
            keepaliveMissCount = 0;
            handler.removeMessages(MSG_KEEP_ALIVE_TIMEOUT);
            if (ppKeepAliveTimer != null) {
                ppKeepAliveTimer.cancel();
                ppKeepAliveTimer = null;
            }
            ppKeepAliveTimer = new Timer();
            ppKeepAliveTimer.schedule(new PPKeepAliveTask(), keepAliveTime * 1000);
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPRestart event) {
            TSIManager.Instance().unInit();
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPKeepAliveTimeOutACK event) {
            handler.removeMessages(MSG_QUERY_KEEPALIVE_TIME_TIMEOUT);
            keepAliveTime = event.keepAliveTimeOutACK.keepAliveTime;
            LogUtils.d(TAG, "PPKeepAliveTimeOutACK keepAliveTime = " + keepAliveTime);
            if (ppKeepAliveTimer != null) {
                ppKeepAliveTimer.cancel();
                ppKeepAliveTimer = null;
            }
            ppKeepAliveTimer = new Timer();
            ppKeepAliveTimer.schedule(new PPKeepAliveTask(), keepAliveTime * 1000);
            try {
                TSIManager.Instance().querySIPProxyPort();
                handler.sendEmptyMessageDelayed(MSG_QUERY_SIPPORT_TIMEOUT, TSIManager.Instance().isLongtooth() ? KEEP_ALIVE_TIMEOUT_LONGTOOTH : KEEP_ALIVE_TIMEOUT);
            } catch (Exception e) {
                e.printStackTrace();
                TSIManager.Instance().unInit();
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPQuerySipRegisterPortACK event) {
            handler.removeMessages(MSG_QUERY_SIPPORT_TIMEOUT);
            int port = event.port;
            Account account = TSIManager.Instance().getAccount();
            SIPProxyUtils.getSIPProxyUtils().startSIPProxyServer(6070, 5070);
            {
                // A positive egwIpLen with a non-empty decoded string makes the gateway IP the
                // domain; both other branches use the account's real server IP for domain and
                // proxy alike, and the proxy is the real server IP in every branch.
                if (registerACK.egwIpLen > 0) {
                    String s = new String(registerACK.egwIp);
                    if (!TextUtils.isEmpty(s)) {
                        saveCreatedAccount(account.getUser(), account.getUser(), account.getPassword(), account.getUser(), null, null, s, account.getRealServerIp(), TransportType.Udp, "" + (keepAliveTime + 2) * 2, port);
                    } else
                        saveCreatedAccount(account.getUser(), account.getUser(), account.getPassword(), account.getUser(), null, null, account.getRealServerIp(), account.getRealServerIp(), TransportType.Udp, "" + (keepAliveTime + 2) * 2, port);
                } else
                    saveCreatedAccount(account.getUser(), account.getUser(), account.getPassword(), account.getUser(), null, null, account.getRealServerIp(), account.getRealServerIp(), TransportType.Udp, "" + (keepAliveTime + 2) * 2, port);
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPReportTypeEVT event) {
            // Only v902 devices answer this event; other devices ignore it.
            if (Constants.isV902) {
                ObbefenPPCommand.PPAckReportTypeCMD ppAckReportTypeCMD = new ObbefenPPCommand.PPAckReportTypeCMD((short) 0x50A2);
                ppAckReportTypeCMD.deviceType = 1;
                ppAckReportTypeCMD.deviceSubType = 7;
                ppAckReportTypeCMD.setDataLen(2);
                TSIManager.Instance().sendCommand(ppAckReportTypeCMD);
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(ObbefenPPResponse.PPReportRegisterInfoEVT event) {
            Account account = TSIManager.Instance().getAccount();
            account.setUser(event.userName);
            account.setPassword(event.password);
            handler.removeMessages(MSG_AUTO_REGISTER_TIMEOUT);
            isAutoRegistering = false;
        }

    }

    public void saveCreatedAccount(String username, String userId, String password, String displayName, String ha1, String prefix, String domain, String forcedProxy, TransportType transport, String expire, int port) {
        username = LinphoneUtils.getDisplayableUsernameFromAddress(username);
        domain = LinphoneUtils.getDisplayableUsernameFromAddress(domain);
        AccountBuilder builder = new AccountBuilder(LinphoneManager.getLc()).setUsername(username).setDomain(domain).setHa1(ha1).setUserid(userId).setDisplayName(displayName).setPassword(password).setExpires(expire);

        if (prefix != null) {
            builder.setPrefix(prefix);
        }

        {
            String forcedProxy2 = "<sip:" + forcedProxy + ";transport=udp>";
            // The request-line port takes the reported port in both modes, even when the proxy URI
            // is pointed at the local proxy.
            LinphoneManager.getLc().setRequestLinePort(port);
            if (port != 5060)
                forcedProxy2 = "<sip:" + forcedProxy + ":" + port + ";transport=udp>";
            LogUtils.d(TAG, "forcedProxy  = " + forcedProxy2);
            if (TSIManager.Instance().isLongtooth()) {
                // Over Longtooth, SIP and RTP go through the local proxies
                forcedProxy2 = "<sip:" + "127.0.0.1" + ":" + 6070 + ";transport=udp>";
                LinphoneManager.getLc().setLocalLtId(LongtoothClient.Instance().getMyLongToothId());
                LinphoneManager.getLc().setLtSipPort(6070);
                Transports transports = LinphoneManager.getLc().getTransports();
                transports.setUdpPort(5070);
                LinphoneManager.getLc().setTransports(transports);
                LinphoneManager.getLc().setAudioPort(49100);
                LinphoneManager.getLc().setRtpOutboundIp("127.0.0.1");
                LinphoneManager.getLc().setRtpOutboundPort(49200);
                LinphoneManager.getLc().setRtcpOutboundPort(49201);
            } else {
                // Without Longtooth these core settings are reset so that values from an earlier
                // Longtooth account do not remain.
                LinphoneManager.getLc().setLocalLtId(null);
                LinphoneManager.getLc().setLtSipPort(0);
                LinphoneManager.getLc().setRtpOutboundIp(null);
                LinphoneManager.getLc().setRtpOutboundPort(0);
                LinphoneManager.getLc().setRtcpOutboundPort(0);
            }
            // With the outbound proxy enabled, saveNewAccount also uses this URI as the route.
            builder.setServerAddr(forcedProxy2).setOutboundProxyEnabled(true).setAvpfRrInterval(5);
        }
        if (transport != null) {
            builder.setTransport(transport);
        }
        // expire must parse as an integer: saveNewAccount calls Integer.parseInt on it, and a
        // NumberFormatException would not be caught by the CoreException handler here.
        try {
            builder.saveNewAccount();
        } catch (CoreException e) {
            Log.e(e);
        }
    }

    public void initCallConfig(String username, String userid, String serverIp, String localIp, String mac, String registerTime, String sipPort) {
        String tempCONFIG = new String(CONFIG);
        tempCONFIG = tempCONFIG.replace("<IPAddress>192.168.1.4", "<IPAddress>" + localIp);
        tempCONFIG = tempCONFIG.replace("<IPGateway>192.168.1.1", "<IPGateway>" + serverIp);
        tempCONFIG = tempCONFIG.replace("<IPDomainServer1>192.168.1.1", "<IPDomainServer1>" + serverIp);

        tempCONFIG = tempCONFIG.replace("<Line_Extention>101", "<Line_Extention>" + username);
        tempCONFIG = tempCONFIG.replace("<Line_User>101", "<Line_User>" + username);
        tempCONFIG = tempCONFIG.replace("<Line_DisplayName>101", "<Line_DisplayName>" + username);
        // The password field is filled from the userid argument.
        tempCONFIG = tempCONFIG.replace("<Line_Password>101", "<Line_Password>" + userid);
        tempCONFIG = tempCONFIG.replace("<Line_SIPRegExpireTime>60", "<Line_SIPRegExpireTime>" + registerTime);
        tempCONFIG = tempCONFIG.replace("<System_MAC>112233445566", "<System_MAC>" + mac);

        LogUtils.d(TAG, "*******RegisterActivity:--->set Line_SIPRegExpireTime=" + registerTime);

        LogUtils.d(TAG, "init serverIp ip  ==" + serverIp);
        // registerACK is dereferenced here, so this method needs a register ACK to have been
        // received.
        LogUtils.d(TAG, "init sip egw wan ip length ==" + (int) registerACK.egwIpLen);
        String sipUri = "sip:" + username + "@" + serverIp;
        String forcedProxy = "<sip:" + serverIp + ";transport=udp>";

        if (registerACK.egwIpLen > 0) {
            String sipServerIP = new String(registerACK.egwIp);
            LogUtils.d(TAG, "init sip egw wan ip  ==" + sipServerIP);

            // The comparison ignores case; a gateway IP equal to serverIp goes to the branch that
            // uses serverIp for proxy and registrar.
            if (!sipServerIP.equalsIgnoreCase(serverIp)) {
                LogUtils.d(TAG, "init sip serverIp  ==" + serverIp);
                if (!TSIManager.Instance().isLongtooth()) {
                    tempCONFIG = tempCONFIG.replace("<Line_SipOutboundProxy>0.0.0.0", "<Line_SipOutboundProxy>" + serverIp);
                    tempCONFIG = tempCONFIG.replace("<Line_SipProxy>192.168.1.10", "<Line_SipProxy>" + sipServerIP);
                    tempCONFIG = tempCONFIG.replace("<Line_SipRegistrar>192.168.1.10", "<Line_SipRegistrar>" + sipServerIP);
                } else {
                    forcedProxy.replace(serverIp, "127.0.0.1");
                    tempCONFIG = tempCONFIG.replace("<Line_SipOutboundProxy>0.0.0.0", "<Line_SipOutboundProxy>" + "127.0.0.1");
                    tempCONFIG = tempCONFIG.replace("<Line_SipProxy>192.168.1.10", "<Line_SipProxy>" + sipServerIP);
                    tempCONFIG = tempCONFIG.replace("<Line_SipRegistrar>192.168.1.10", "<Line_SipRegistrar>" + sipServerIP);
                }
            } else {
                if (!TSIManager.Instance().isLongtooth()) {
                    tempCONFIG = tempCONFIG.replace("<Line_SipProxy>192.168.1.10", "<Line_SipProxy>" + serverIp);
                    tempCONFIG = tempCONFIG.replace("<Line_SipRegistrar>192.168.1.10", "<Line_SipRegistrar>" + serverIp);
                } else {
                    forcedProxy.replace(serverIp, "127.0.0.1");
                    tempCONFIG = tempCONFIG.replace("<Line_SipOutboundProxy>0.0.0.0", "<Line_SipOutboundProxy>" + "127.0.0.1");
                    tempCONFIG = tempCONFIG.replace("<Line_SipProxy>192.168.1.10", "<Line_SipProxy>" + serverIp);
                    tempCONFIG = tempCONFIG.replace("<Line_SipRegistrar>192.168.1.10", "<Line_SipRegistrar>" + serverIp);
                }
            }
        } else {

            if (!TSIManager.Instance().isLongtooth()) {
                tempCONFIG = tempCONFIG.replace("<Line_SipProxy>192.168.1.10", "<Line_SipProxy>" + serverIp);
                tempCONFIG = tempCONFIG.replace("<Line_SipRegistrar>192.168.1.10", "<Line_SipRegistrar>" + serverIp);
            } else {
                forcedProxy.replace(serverIp, "127.0.0.1");
                tempCONFIG = tempCONFIG.replace("<Line_SipOutboundProxy>0.0.0.0", "<Line_SipOutboundProxy>" + "127.0.0.1");
                tempCONFIG = tempCONFIG.replace("<Line_SipProxy>192.168.1.10", "<Line_SipProxy>" + serverIp);
                tempCONFIG = tempCONFIG.replace("<Line_SipRegistrar>192.168.1.10", "<Line_SipRegistrar>" + serverIp);
            }

        }
        // Proxy and registrar ports take sipPort in both modes; only the outbound port differs,
        // becoming 6070 over Longtooth to reach the local SIP proxy.
        if (!TSIManager.Instance().isLongtooth()) {
            tempCONFIG = tempCONFIG.replace("<Line_SipProxyPort>5060", "<Line_SipProxyPort>" + sipPort);
            tempCONFIG = tempCONFIG.replace("<Line_SipRegistrarPort>5060", "<Line_SipRegistrarPort>" + sipPort);
            tempCONFIG = tempCONFIG.replace("<Line_SipOutboundPort>5060", "<Line_SipOutboundPort>" + sipPort);
        } else {
            tempCONFIG = tempCONFIG.replace("<Line_SipProxyPort>5060", "<Line_SipProxyPort>" + sipPort);
            tempCONFIG = tempCONFIG.replace("<Line_SipRegistrarPort>5060", "<Line_SipRegistrarPort>" + sipPort);
            tempCONFIG = tempCONFIG.replace("<Line_SipOutboundPort>5060", "<Line_SipOutboundPort>" + "6070");
        }

        // Over Longtooth the local SIP and RTP ports are moved to the ones used by the local
        // proxies started in onCreate and saveCreatedAccount.
        if (TSIManager.Instance().isLongtooth()) {
            tempCONFIG = tempCONFIG.replace("<LocalSipPort>7070", "<LocalSipPort>5070");
            tempCONFIG = tempCONFIG.replace("<LocalSecuritySipPort>7071", "<LocalSecuritySipPort>5071");
            tempCONFIG = tempCONFIG.replace("<RTPPortStart>49105", "<RTPPortStart>49100");
            tempCONFIG = tempCONFIG.replace("<System_LTID>", "<System_LTID>" + LongtoothClient.Instance().getMyLongToothId());
        }
        // The first call records localIp and the LocalSipPort value, e.g. 7070, or 5070 over
        // Longtooth; later calls only log the port, so the stored values keep the first call's
        // settings.
        if (!isBoot) {
            isBoot = true;
            this.localIp = localIp;
            try {
                StringReader re = new StringReader(tempCONFIG);
                InputSource is = new InputSource(re);
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
                NodeList sipPorts = doc.getElementsByTagName("LocalSipPort");
                Element sipPort_ele = (Element) sipPorts.item(0);
                // getFirstChild is the text node inside LocalSipPort; a parse error is printed and
                // leaves localSIPPort unchanged.
                String xmlSipPort = sipPort_ele.getFirstChild().getNodeValue();
                localSIPPort = xmlSipPort;
                LogUtils.d(TAG, "localSIPPort is " + localSIPPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                StringReader re = new StringReader(tempCONFIG);
                InputSource is = new InputSource(re);
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
                NodeList sipPorts = doc.getElementsByTagName("LocalSipPort");
                Element sipPort_ele = (Element) sipPorts.item(0);
                String xmlSipPort = sipPort_ele.getFirstChild().getNodeValue();
                LogUtils.d(TAG, "currentLocalSIPPort is " + xmlSipPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Set by the first initCallConfig call; nothing in this class clears it.
     */
    boolean isBoot = false;

    /**
     * Sends one keep-alive and arms MSG_KEEP_ALIVE_TIMEOUT. The next send is scheduled by the ACK
     * handler or, after a miss, by the Handler, so the cycle goes on only while one of them
     * reschedules it. A send that throws drops the session.
     */
    public class PPKeepAliveTask extends TimerTask {
        @Override
        public void run() {
            try {
                TSIManager.Instance().sendKeepAliveCMD();
                handler.sendEmptyMessageDelayed(MSG_KEEP_ALIVE_TIMEOUT, TSIManager.Instance().isLongtooth() ? KEEP_ALIVE_TIMEOUT_LONGTOOTH : KEEP_ALIVE_TIMEOUT);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "Reg-Error sendKeepAliveCMD Exception!!");
                TSIManager.Instance().unInit();
            }

        }
    }

    /**
     * Created when the service object is constructed, so messages run on that thread's looper;
     * each case is the fallback for a request that got no reply in time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_TIMEOUT: {
                    LogUtils.d(TAG, "Reg-2  Register timeout ");
                    // Register timeout: clears the attempt flag and drops the session.
                    isRegistering = false;
                    TSIManager.Instance().unInit();
                }
                break;
                // Keep-alive timeout: resends at once through a fresh timer. First miss: count 1,
                // carry on; second miss in a row: count 2 > 1, reset to 0 and drop the session. An
                // ACK between them sets the count back to 0.
                case MSG_KEEP_ALIVE_TIMEOUT:
                    LogUtils.d(TAG, "kEEP ALIVE timeout!!!");
                    LogUtils.d(TAG, "Reg-4 keepalive timeout");
                    if (ppKeepAliveTimer != null) {
                        ppKeepAliveTimer.cancel();
                        ppKeepAliveTimer = null;
                    }
                    ppKeepAliveTimer = new Timer();
                    ppKeepAliveTimer.schedule(new PPKeepAliveTask(), 0);
                    // Resend immediately; give up after the second missed reply
                    keepaliveMissCount++;
                    if (keepaliveMissCount > 1) {
                        keepaliveMissCount = 0;
                        TSIManager.Instance().unInit();
                    }
                    break;
                // Keep-alive-time query got no reply: goes on as if PPKeepAliveTimeOutACK had
                // reported 88 seconds, giving 88000 ms between keep-alives and a SIP expiry of (88
                // + 2) * 2 = 180 seconds.
                case MSG_QUERY_KEEPALIVE_TIME_TIMEOUT:
                    LogUtils.d(TAG, "Reg-3-1 Query Keepalive time Timeout");
                    keepAliveTime = 88;
                    LogUtils.d(TAG, "PPKeepAliveTimeOutACK keepAliveTime = " + keepAliveTime);
                    if (ppKeepAliveTimer != null) {
                        ppKeepAliveTimer.cancel();
                        ppKeepAliveTimer = null;
                    }
                    ppKeepAliveTimer = new Timer();
                    ppKeepAliveTimer.schedule(new PPKeepAliveTask(), keepAliveTime * 1000);
                    try {
                        TSIManager.Instance().querySIPProxyPort();
                        handler.sendEmptyMessageDelayed(MSG_QUERY_SIPPORT_TIMEOUT,
                                TSIManager.Instance().isLongtooth() ? KEEP_ALIVE_TIMEOUT_LONGTOOTH : KEEP_ALIVE_TIMEOUT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TSIManager.Instance().unInit();
                    }
                    break;
                // SIP-port query got no reply: same account setup as the PPQuerySipRegisterPortACK
                // handler, with port 5070 in place of the reported one.
                case MSG_QUERY_SIPPORT_TIMEOUT: {
                    LogUtils.d(TAG, "Reg-3-2 Query SIP PORT Timeout");
                    Account account = TSIManager.Instance().getAccount();
                    SIPProxyUtils.getSIPProxyUtils().startSIPProxyServer(6070, 5070);

                    if (registerACK.egwIpLen > 0) {
                        String s = new String(registerACK.egwIp);
                        if (!TextUtils.isEmpty(s)) {
                            saveCreatedAccount(account.getUser(), account.getUser(), account.getPassword(),
                                    account.getUser(), null, null, s, account.getRealServerIp(),
                                    TransportType.Udp, "" + (keepAliveTime + 2) * 2, 5070);
                        } else
                            saveCreatedAccount(account.getUser(), account.getUser(), account.getPassword(),
                                    account.getUser(), null, null, account.getRealServerIp(),
                                    account.getRealServerIp(), TransportType.Udp, "" + (keepAliveTime + 2) * 2, 5070);
                    } else
                        saveCreatedAccount(account.getUser(), account.getUser(), account.getPassword(),
                                account.getUser(), null, null, account.getRealServerIp(), account.getRealServerIp(),
                                TransportType.Udp, "" + (keepAliveTime + 2) * 2, 5070);
                }
                break;
                // The auto-register wait ended without credentials: non-v902 devices drop the
                // account and report failure code 3, and every device then drops the session.
                case MSG_AUTO_REGISTER_TIMEOUT:
                    LogUtils.d(TAG, "Reg-2 auto Register timeout ");
                    LogUtils.d(TAG, "MSG_AUTO_REGISTER_TIMEOUT === ");
                    isAutoRegistering = false;
                    if (!Constants.isV902) {

                        TSIManager.Instance().setAccount(null);
                        TSIResultSet resultSet = new TSIResultSet();
                        resultSet.addParameter("RESULT_TYPE", "RST_REGISTER");
                        resultSet.addParameter("REGISTER_RESULT", "2");
                        resultSet.addParameter("REGISTER_FAILED_CODE", "3");
                        EventBusUtils.post(resultSet);
                    }
                    TSIManager.Instance().unInit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    /**
     * Static so the static getLocalIpAddress can use it; set in onCreate, so that method needs the
     * service to have been created.
     */
    private static Context appContext;

    /**
     * Acts only while a Longtooth session is active: once Wi-Fi is connected, the session is
     * dropped.
     */
    private class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtils.d(TAG, "***********get 3g/wifi network change");
                if (CommonUtils.isWifiConnect(getApplicationContext()) && TSIManager.Instance().isLongtooth()) {
                    LogUtils.d(TAG, "Activity Wifi,change to Lan Register!");
                    LogUtils.d(TAG, "Reg-Error Activity Wifi,change to Lan Register!!");
                    TSIManager.Instance().unInit();
                }
            }
        }
    }

    @Override
    public void onRegistrationStateChanged(int id, int state_code, int state) {
        LogUtils.d(TAG, "onRegistrationStateChanged " + state);
        if (state == 1) {
            isSipRegistered = true;
        } else
            isSipRegistered = false;
    }

    public static String getLocalIpAddress() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String ipAddress = "";
        boolean noIP = true;
        if (wifiNetwork != null && wifiNetwork.isAvailable()) {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            int ipAddr = 0;
            ipAddr = info.getIpAddress();
            // formatIpAddress turns the int from WifiInfo into dotted IPv4 text.
            ipAddress = Formatter.formatIpAddress(ipAddr);
            if (ipAddr == 0 || ipAddress.equalsIgnoreCase("0.0.0.0") || ipAddress.equalsIgnoreCase("127.0.0.1")) {
                noIP = true;
            } else {
                noIP = false;
            }
        }
        if (noIP == true) {
            if (mobNetwork != null && mobNetwork.isAvailable()) {
                ipAddress = getLocalIp();
                LogUtils.d(TAG, "Utils,mobile data:" + ipAddress);
            } else {
                ipAddress = getLocalIp();
                LogUtils.d(TAG, "Utils, not wifi and 3g, other network or no network." + ipAddress);
            }
        }
        if (!TextUtils.equals("0.0.0.0", ipAddress) && !TextUtils.equals("127.0.0.1", ipAddress) && !TextUtils.isEmpty(ipAddress)) {
            // Preferences come from Constants.s_context while the system services above come from
            // appContext, so both must have been set.
            SharedPreferences sp = Constants.s_context.getSharedPreferences("tsi_info", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ip", ipAddress);
            editor.commit();
        } else {
            SharedPreferences sp = Constants.s_context.getSharedPreferences("tsi_info", 0);
            ipAddress = sp.getString("ip", "127.1.1.1");
            LogUtils.d(TAG, "Utils,IP is invalid get it from SharedPreferences " + ipAddress);
        }
        return ipAddress;
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces. With none, hostIp still
     * holds the last non-loopback address examined, so IPv6 text can be returned; with no such
     * address, or on an exception, the result is empty.
     */
    private static String getLocalIp() {
        String hostIp = "";
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        hostIp = address.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostIp);
                        if (isIPv4)
                            return hostIp;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e("WifiPreference IpAddress", ex.toString());
        }
        return hostIp;
    }

    /**
     * Accounts are defined by a username, a domain, and a password to access the service.
     * You can also provide a user ID and a prefix if needed to connect.
     * Also define the transport.
     */
    public static class AccountBuilder {
        /**
         * Defaults when no setter is called: AVPF off with interval 0, quality reporting off with
         * interval 0, registration enabled, and the account made the default.
         */
        private boolean tempAvpfEnabled = false;
        private int tempAvpfRRInterval = 0;
        private boolean tempQualityReportingEnabled = false;
        private int tempQualityReportingInterval = 0;
        private boolean tempEnabled = true;
        private String tempUsername;
        private String tempUserId;
        private String tempDisplayName;
        private String tempPassword;
        private String tempHa1;
        private String tempDomain;
        private String tempProxy;
        private boolean tempOutboundProxy;
        private String tempRealm;
        private String tempPrefix;
        private TransportType tempTransport;
        private String tempContactsParams;
        private String tempExpire;
        private String tempQualityReportingCollector;
        /**
         * Core that receives the account; the setters only store values and nothing touches the
         * core until saveNewAccount.
         */
        private Core lc;
        private boolean tempNoDefault = false;

        public AccountBuilder(Core lc) {
            this.lc = lc;
        }

        /**
         * Set the transport preference to use.
         */
        public AccountBuilder setTransport(TransportType transport) {
            tempTransport = transport;
            return this;
        }

        /**
         * Set the username. This is mandatory.
         */
        public AccountBuilder setUsername(String username) {
            tempUsername = username;
            return this;
        }

        /**
         * Set the display name. Can be empty.
         */
        public AccountBuilder setDisplayName(String displayName) {
            tempDisplayName = displayName;
            return this;
        }

        /**
         * Set the password.
         */
        public AccountBuilder setPassword(String password) {
            tempPassword = password;
            return this;
        }

        /**
         * Set the ha1 password.
         */
        public AccountBuilder setHa1(String ha1) {
            tempHa1 = ha1;
            return this;
        }

        /**
         * Set the domain. This is mandatory.
         */
        public AccountBuilder setDomain(String domain) {
            tempDomain = domain;
            return this;
        }

        /**
         * Set the proxy address to use. If not set, we will use the domain.
         */
        public AccountBuilder setServerAddr(String proxy) {
            tempProxy = proxy;
            return this;
        }

        /**
         * Route through the proxy or not
         */
        public AccountBuilder setOutboundProxyEnabled(boolean obp) {
            tempOutboundProxy = obp;
            return this;
        }

        /**
         * Set the contact URI parameters.
         */
        public AccountBuilder setContactParameters(String contactsParams) {
            tempContactsParams = contactsParams;
            return this;
        }

        /**
         * Set the expire time.
         */
        public AccountBuilder setExpires(String expire) {
            tempExpire = expire;
            return this;
        }

        /**
         * Set the user id to use.
         */
        public AccountBuilder setUserid(String userid) {
            tempUserId = userid;
            return this;
        }

        /**
         * Set AVPF mode of operation.
         */
        public AccountBuilder setAvpfEnabled(boolean avpfEnabled) {
            tempAvpfEnabled = avpfEnabled;
            return this;
        }

        /**
         * Set AVPF report interval.
         */
        public AccountBuilder setAvpfRrInterval(int interval) {
            tempAvpfRRInterval = interval;
            return this;
        }

        /**
         * Set realm.
         */
        public AccountBuilder setRealm(String realm) {
            tempRealm = realm;
            return this;
        }

        /**
         * Set quality reporting collector
         */
        public AccountBuilder setQualityReportingCollector(String collector) {
            tempQualityReportingCollector = collector;
            return this;
        }

        /**
         * Set prefix.
         */
        public AccountBuilder setPrefix(String prefix) {
            tempPrefix = prefix;
            return this;
        }

        /**
         * Set quality reporting state.
         */
        public AccountBuilder setQualityReportingEnabled(boolean enabled) {
            tempQualityReportingEnabled = enabled;
            return this;
        }

        /**
         * Set quality reporting interval.
         */
        public AccountBuilder setQualityReportingInterval(int interval) {
            tempQualityReportingInterval = interval;
            return this;
        }

        /**
         * Set account state.
         */
        public AccountBuilder setEnabled(boolean enabled) {
            tempEnabled = enabled;
            return this;
        }

        /**
         * define wether this account should be the new default account or not
         * @param presence boolean, true: don't set this account as default.
         */
        public AccountBuilder setNoDefault(boolean presence) {
            tempNoDefault = presence;
            return this;
        }

        /**
         * Replaces all existing accounts with this one.
         * @throws CoreException if the proxy or identity address cannot be created
         */
        public void saveNewAccount() throws CoreException {
            // A missing username or domain skips the save with a warning and leaves the existing
            // accounts in place.
            if (tempUsername == null || tempUsername.length() < 1 || tempDomain == null || tempDomain.length() < 1) {
                Log.w("Skipping account save: username or domain not provided");
                return;
            }
            String identity_str = "sip:" + tempUsername + "@" + tempDomain;
            String proxy_str;
            // A proxy that starts with sip:, <sip:, sips: or <sips: is used as given; a bare host
            // gets sip: in front, and no proxy falls back to the domain, e.g. domain host gives
            // sip:host.
            if (tempProxy == null) {
                proxy_str = "sip:" + tempDomain;
            } else if (tempProxy.startsWith("sip:") || tempProxy.startsWith("<sip:") || tempProxy.startsWith("sips:") || tempProxy.startsWith("<sips:")) {
                proxy_str = tempProxy;
            } else {
                proxy_str = "sip:" + tempProxy;
            }

            ProxyConfig prxCfg;
            Address proxy = Factory.instance().createAddress(proxy_str);
            Address identity = Factory.instance().createAddress(identity_str);
            // createAddress returning null for either string becomes a CoreException, which
            // saveCreatedAccount logs.
            if (proxy == null || identity == null) {
                throw new CoreException("Proxy or Identity address is null !");
            }

            if (tempDisplayName != null) {
                identity.setDisplayName(tempDisplayName);
            }

            if (tempTransport != null) {
                proxy.setTransport(tempTransport);
            }

            String route = null;
            // With the outbound proxy enabled the route is the proxy address in URI-only form,
            // including the transport set above; otherwise the route is null.
            if (tempOutboundProxy) {
                route = proxy.asStringUriOnly();
            }
            LogUtils.d(TAG_LP, "route = " + route);
            prxCfg = lc.createProxyConfig();
            prxCfg.setIdentityAddress(identity);
            prxCfg.setServerAddr(proxy.asStringUriOnly());
            prxCfg.setRoute(route);
            prxCfg.enableRegister(tempEnabled);

            if (tempContactsParams != null) {
                prxCfg.setContactUriParameters(tempContactsParams);
            }
            if (tempExpire != null) {
                LogUtils.d(TAG_LP, "tempExpire = " + tempExpire);
                // parseInt throws NumberFormatException for a non-numeric expiry, and this method
                // does not catch it.
                prxCfg.setExpires(Integer.parseInt(tempExpire));
            }

            prxCfg.enableQualityReporting(tempQualityReportingEnabled);
            prxCfg.setQualityReportingCollector(tempQualityReportingCollector);
            prxCfg.setQualityReportingInterval(tempQualityReportingInterval);

            if (tempPrefix != null) {
                prxCfg.setDialPrefix(tempPrefix);
            }

            if (tempRealm != null) {
                prxCfg.setRealm(tempRealm);
            }

            // Realm stays null unless setRealm was called; password and ha1 are passed as set,
            // either may be null.
            AuthInfo authInfo = Factory.instance().createAuthInfo(tempUsername, tempUserId, tempPassword, tempHa1, tempRealm, tempDomain);
            // Clearing every auth entry and proxy config before adding means this account replaces
            // all previous ones instead of joining them.
            lc.clearAllAuthInfo();
            lc.clearProxyConfig();
            lc.setIncTimeout(90);
            lc.addProxyConfig(prxCfg);
            lc.addAuthInfo(authInfo);

            // setNoDefault(true) keeps the previous default; saveCreatedAccount does not call it,
            // so its account becomes the default.
            if (!tempNoDefault) {
                lc.setDefaultProxyConfig(prxCfg);
            }
        }
    }
}
