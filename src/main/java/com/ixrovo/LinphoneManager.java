package com.ixrovo;

import android.content.Context;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the SIP Core: creates and starts it (RegisterService.onCreate), drives it, answers, early-accepts
 * and hangs up calls for TSIManager, and reports to the rest of the app. Each call-state change is posted
 * as RST_NOTIFY_CALL_STATUS_CHANGE with PHONE_STATE (PHONE_STATE_RING, _DIALING, _WAITANSWER,
 * _CONNECTED, _IDLE; _BUSY before the idle of a call the far end refused as busy), PHONE_NUMBER,
 * PHONE_NAME and, when ringing or connected, PHONE_BIND_CAMERA_INFO: the camera bound to the calling
 * unit as the gateway sends it in the INVITE's X-Camera-Info header, "host;user;password;port;type;url".
 * Registration changes go to RegisterService (state 1 = registered).
 */
public class LinphoneManager extends CoreListenerStub {
    private static final String TAG = "LinphoneManager";
    /** SIP header in which the gateway names the camera bound to the calling unit. */
    static final String CAMERA_INFO_HEADER = "X-Camera-Info";
    private static LinphoneManager instance;

    private final Core lc;
    private Timer iterateTimer;

    private LinphoneManager(Context context) {
        lc = Factory.instance().createCore(null, null, context);
        lc.addListener(this);
    }

    public static synchronized void createAndStart(Context context) {
        if (instance != null) {
            LogUtils.w(TAG, "createAndStart: already started");
            return;
        }
        instance = new LinphoneManager(context.getApplicationContext());
        instance.lc.start();
        instance.iterateTimer = new Timer("Linphone scheduler");
        instance.iterateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Core lc = getLc();
                if (lc != null) {
                    lc.iterate();
                }
            }
        }, 0, 20);
    }

    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        instance.iterateTimer.cancel();
        instance.lc.removeListener(instance);
        instance.lc.stop();
        instance = null;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    /** The Core, or null before createAndStart and after destroy. */
    public static synchronized Core getLc() {
        return instance == null ? null : instance.lc;
    }

    /** Answers the ringing (or early-media) call. */
    public void acceptCurrentCall() {
        Call call = lc.getCurrentCall();
        if (call == null || call.getDir() != Call.Dir.Incoming) {
            LogUtils.w(TAG, "acceptCurrentCall: no incoming call");
            return;
        }
        call.accept();
    }

    /** Ends (or declines) the current call. */
    public void hungup() {
        Call call = lc.getCurrentCall();
        if (call == null) {
            LogUtils.w(TAG, "hungup: no call");
            return;
        }
        call.terminate();
    }

    /** Takes a ringing door-station call's early media, so its video shows before answering. */
    public void acceptEarlyCall() {
        Call call = lc.getCurrentCall();
        if (call == null || call.getState() != Call.State.IncomingReceived) {
            LogUtils.w(TAG, "acceptEarlyCall: no ringing call");
            return;
        }
        call.acceptEarlyMedia();
    }

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
        LogUtils.d(TAG, "onCallStateChanged " + state + " " + message);
        String phoneState;
        switch (state) {
            case IncomingReceived:
                phoneState = "PHONE_STATE_RING";
                break;
            case OutgoingInit:
                phoneState = "PHONE_STATE_DIALING";
                break;
            case OutgoingRinging:
            case OutgoingEarlyMedia:
                phoneState = "PHONE_STATE_WAITANSWER";
                break;
            case Connected:
                phoneState = "PHONE_STATE_CONNECTED";
                break;
            case Error:
                if (call.getReason() == Reason.Busy) {
                    TSIResultSet busy = new TSIResultSet();
                    busy.addParameter("RESULT_TYPE", "RST_NOTIFY_CALL_STATUS_CHANGE");
                    busy.addParameter("PHONE_STATE", "PHONE_STATE_BUSY");
                    EventBusUtils.post(busy);
                }
                phoneState = "PHONE_STATE_IDLE";
                break;
            case End:
                phoneState = "PHONE_STATE_IDLE";
                break;
            default:
                return;
        }
        TSIResultSet set = new TSIResultSet();
        set.addParameter("RESULT_TYPE", "RST_NOTIFY_CALL_STATUS_CHANGE");
        set.addParameter("PHONE_NUMBER", call.getRemoteAddress().getUsername());
        set.addParameter("PHONE_NAME", call.getRemoteAddress().getDisplayName());
        set.addParameter("PHONE_STATE", phoneState);
        if (state == Call.State.IncomingReceived || state == Call.State.Connected) {
            String cameraInfo = call.getRemoteParams().getCustomHeader(CAMERA_INFO_HEADER);
            if (cameraInfo != null && !cameraInfo.isEmpty()) {
                set.addParameter("PHONE_BIND_CAMERA_INFO", cameraInfo);
            }
        }
        EventBusUtils.post(set);
    }

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
        LogUtils.d(TAG, "onRegistrationStateChanged " + state + " " + message);
        if (RegisterService.isReady()) {
            RegisterService.instance().onRegistrationStateChanged(0, state.ordinal(), state == RegistrationState.Ok ? 1 : 0);
        }
    }
}
