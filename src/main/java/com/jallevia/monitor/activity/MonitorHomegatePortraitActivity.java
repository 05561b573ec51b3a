/*
 * Runs the portrait screen for one intercom video call, either placing the call or taking an
 * incoming one, and hands the live call over to the landscape screen when the user asks for it.
 * _onCreate reads the call extras, restores the mute and speaker state, starts or auto-answers the
 * call, and asks the presenter for the door status. Call, door and password results come back as
 * TSIResultSet events to onEvent, which updates the buttons, timer and title and closes the screen
 * when the call ends. Once video is ready, a one-second Timer asks the video controller for JPEG
 * frames, and onJpegCapture stores at most five of them as visitor photos. onStop and the home-key
 * receiver hang up the call unless the stop comes from switching orientation.
 */
package com.jallevia.monitor.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.PasswordDialog;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.utils.SettingsUtil;
import com.jallevia.common.widget.ScrollForeverTextView;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.home.fragment.IntercomFragment;
import com.jallevia.monitor.presenter.MonitorHomegatePresenter;
import com.jallevia.monitor.screenshot.GlobalScreenshot;
import com.jallevia.monitor.view.MonitorHomegateView;
import com.ixrovo.TSIResultSet;
import com.ixrovo.TSIVideoController;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * 单户竖屏通话监视页面
 */
public class MonitorHomegatePortraitActivity extends BaseActivity<MonitorHomegateView, MonitorHomegatePresenter>
        implements MonitorHomegateView, View.OnClickListener, TSIVideoController.ISnapshotListener,
        TSIVideoController.IVideoStatusListener {

    private static final String TAG = "MonitorHomegatePortraitActivity";

    /**
     * Intent extra keys this screen reads in _onCreate; the landscape screen is started with its
     * own matching keys, so both sides must agree on the values passed.
     */
    public static String CALL_TYPE = "call_type";
    public static String OUTCALL_NUMBER = "outcall_number";
    public static String OUTGOINGCALL = "outgoingcall";
    public static String INCOMINGCALL = "incomingcall";
    public static String INCALL_NUMBER = "incall_number";
    public static String FROMLANDSCAPE = "fromlandscape";
    public static String CALLTIME = "calltime";
    public static String MUTE_ON = "muteon";
    public static String HAND_FREE_ON = "handfreeon";

    /**
     * Holds INCOMINGCALL or OUTGOINGCALL from the intent; it chooses which extras the orientation
     * switch sends and whether stored photos set the new-visitor flag.
     */
    String callType;
    GlobalScreenshot screenshot;
    private ImageButton mBtnPortrait;
    private ImageButton mBtn_PMute;
    private ImageButton mBtn_PHandFree;
    private ImageButton mBtn_PScreenshot;
    private ImageButton mBtn_PHungUp;
    private ImageButton mBtn_POpenDoor;
    private TextView mTxt_PMute;
    private TextView mCallStatus;
    private Chronometer mElapsedTime;
    String phoneNumber;
    String inCallPhoneNumber;
    /**
     * True when this screen replaced the landscape one mid-call; it stops a second makeCall and
     * stops automatic photo storage from repeating for the same call.
     */
    public boolean fromlandscape;
    String callTime;
    ImageView img;
    private ScrollForeverTextView title;
    private AudioManager mAudioManager;
    private boolean isMute;//判断是否是静音状态
    /**
     * Volatile because the hands-free click changes it on the UI thread while a background thread
     * reads it 100 ms later to set the speakerphone.
     */
    private volatile boolean isSpeakerOn;//判断是否打开免提
    public boolean isMuteOn;//临时设置isMute = true;用于处理旋转屏幕
    public boolean isHandFreeOn;//临时设置isSpeakerOn = true;用于处理旋转屏幕
    private GifImageView gifShowConnectting;
    private MonitorHomegatePresenter monitorHomeGatePresenter;

    private RelativeLayout mRL_HeaderLayout;

    /**
     * Door-station type looked up by phone number in _onCreate; it stays 0 when the number is not
     * in RegisterService.numberODPType. Its decimal text is matched against the DOOR_ID of door
     * results and sent with open-door requests.
     */
    byte odpType;

    /**
     * Set by the screenshot button so frames are stored even when fromlandscape would otherwise
     * block automatic storage; it is never reset.
     */
    private boolean isClickScreenshot;

    /**
     * Set just before starting the landscape screen so the onStop that follows skips the hang-up;
     * onStop clears it again.
     */
    private boolean isClickSwitch;

    /**
     * Registered in onStart and unregistered in onStop, so each visible period holds exactly one
     * receiver.
     */
    BroadcastReceiver mCloseSystemDialogsReceiver;

    private SPUtil spUtil;
    /**
     * Password and remember choice from the last dialog confirm, kept until the RST_OPEN_ODP_DOOR
     * result decides whether to save the password.
     */
    private String password;
    private boolean isRemember;
    private String[] files;//拍照文件夹里存放的所有图片
    /**
     * Gate for saving frames: cleared when the visitor folder is full, space is short or a save
     * fails with an IOException.
     */
    private boolean isSnapshot = true;
    private final int RINGINGTOOPEN = 789;//门口机振铃后应该挂断的handler msg.what
    /**
     * Wall-clock time of the last accepted frame; starting at 0 lets the first automatic frame
     * pass the one-second check at once.
     */
    private long startStoreTime;
    /**
     * Counts accepted frames for the current capture run; at 5 the capture timer stops. The
     * screenshot button resets it to 0.
     */
    private byte storedPhotoNum;
    private Timer mCaptureTimer;
    /**
     * Capture timer period in milliseconds, matching the one-second spacing enforced in
     * onJpegCapture.
     */
    private int CAPTURE_TEMP_TIMER = 1000;
    /**
     * Records whether a new-visitor photo flag was already set before this call, so hang-up and
     * connect only clear the flag when this call was the one that could set it.
     */
    private boolean isPreHasNewVisitor = false;
    /**
     * Set by the busy state so the following idle state waits two seconds before closing, leaving
     * the busy text on screen.
     */
    private boolean isBusy = false;
    TSIVideoController tsiVideoController;
    GLSurfaceView surface;

    /**
     * Created on the UI thread, so its messages run there; background threads use it to show
     * toasts. Messages 123, 124 and 125 show the not-enough-space, no-storage and too-many-photos
     * toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RINGINGTOOPEN:
                    // 开门成功后接听，1.8秒后若仍在通话则挂断
                    if (Constants.phoneState == 2) {
                        monitorHomeGatePresenter.answerCall(phoneNumber);
                        LogUtils.d(TAG, "**************Monitor_homegate:-->opendoor:acceptCall()");
                        // The wait runs on its own thread so the UI is not blocked for 1.8 s; if
                        // the state is 4 by then, the call is ended through the hang-up button so
                        // the same hang-up path runs.
                        new Thread() {
                            @Override
                            public void run() {
                                SystemClock.sleep(1800);
                                if (Constants.phoneState == 4) {
                                    LogUtils.d(TAG, "**************Monitor_homegate:-->opendoor:hangup()");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtn_PHungUp.performClick();
                                        }
                                    });
                                } else {
                                    LogUtils.d(TAG, "**************Monitor_homegate:-->opendoor:current state="
                                            + Constants.phoneState);
                                }
                            }
                        }.start();
                    }
                    break;
                case 123:
                    Toast.makeText(MonitorHomegatePortraitActivity.this, R.string.sdcard_not_enough_space,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 124:
                    Toast.makeText(MonitorHomegatePortraitActivity.this, R.string.sdcard_not_find,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 125:
                    Toast.makeText(MonitorHomegatePortraitActivity.this, getString(R.string.guest_photo_too_much),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the call screen: it keeps the window on over the lock screen, binds the buttons,
     * reads the extras, then starts or answers the call and restores mute and speaker state. It
     * then resolves the caller name and door status from the number and starts a storage check for
     * visitor photos. It relies on phoneNumber being non-null by the time it reaches the "B"
     * prefix check.
     */
    @Override
    protected void _onCreate(Bundle bundle) {
        LogUtils.d(TAG, "_onCreate task id = " + getTaskId());
        // 锁屏时也显示并保持屏幕常亮
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_monitor_homegate_portrait, true, "ODP");
        // Must be registered before any call is placed so the first status events reach onEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        title = (ScrollForeverTextView) findViewById(R.id.layout_header_center_tv);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 初始化界面
        monitorHomeGatePresenter = new MonitorHomegatePresenter();

        // 记录进入前是否已有新访客照片
		isPreHasNewVisitor = SettingsUtil.isNewVisitorPhoto();

        mRL_HeaderLayout = (RelativeLayout) findViewById(R.id.layout_header_layout);
        mRL_HeaderLayout.setBackgroundColor(CommonUtils.getColor(R.color.white));

        setBackBtnClickListener(this);
        setBackTxtClickListener(this);
        setHomeTxtVisibility(View.INVISIBLE);
        setHomeBtnVisibility(View.INVISIBLE);

        // 初始化全局截屏操作
        screenshot = new GlobalScreenshot(this);

        mElapsedTime = (Chronometer) findViewById(R.id.portrait_elapsedTime);

        mBtnPortrait = (ImageButton) findViewById(R.id.portrait_btn);
        mBtnPortrait.setOnClickListener(this);

        mBtn_PMute = (ImageButton) findViewById(R.id.portrait_mute_btn);
        mBtn_PMute.setOnClickListener(this);
        mTxt_PMute = (TextView) findViewById(R.id.mute_tv);

        mBtn_PHandFree = (ImageButton) findViewById(R.id.portrait_hand_free_btn);
        mBtn_PHandFree.setOnClickListener(this);
        // Starts from speaker off with the matching icon; the extras read below may turn it back
        // on.
        mAudioManager.setSpeakerphoneOn(false);
        mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_nor);

        mBtn_PScreenshot = (ImageButton) findViewById(R.id.portrait_screenshot_btn);
        mBtn_PScreenshot.setOnClickListener(this);

        mBtn_PHungUp = (ImageButton) findViewById(R.id.portrait_hung_up_btn);
        mBtn_PHungUp.setOnClickListener(this);

        mBtn_POpenDoor = (ImageButton) findViewById(R.id.portrait_open_door_btn);
        mBtn_POpenDoor.setOnClickListener(this);

        // Outgoing calls carry OUTCALL_NUMBER and incoming ones INCALL_NUMBER; CALLTIME, MUTE_ON
        // and HAND_FREE_ON are present only when coming from the landscape screen mid-call.
        callType = getIntent().getStringExtra(CALL_TYPE);
        phoneNumber = getIntent().getStringExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER);
        inCallPhoneNumber = getIntent().getStringExtra(INCALL_NUMBER);
        fromlandscape = getIntent().getBooleanExtra(FROMLANDSCAPE, false);
        callTime = getIntent().getStringExtra(CALLTIME);
        isMuteOn = getIntent().getBooleanExtra(MUTE_ON, false);
        isHandFreeOn = getIntent().getBooleanExtra(HAND_FREE_ON, false);
        // Seeds the hands-free toggle so the first click flips the restored state rather than a
        // default.
        isSpeakerOn = isHandFreeOn;

        LogUtils.d(TAG, "callType = " + callType);
        LogUtils.d(TAG, "phoneNumber = " + phoneNumber);
        LogUtils.d(TAG, "inCallPhoneNumber = " + inCallPhoneNumber);
        LogUtils.d(TAG, "callTime = " + callTime);
        LogUtils.d(TAG, "isHandFreeOn = " + isHandFreeOn);

        if (callTime != null) {
            mElapsedTime.setVisibility(View.VISIBLE);
            mElapsedTime.setTextColor(getResources().getColor(R.color.white));
            // CALLTIME is in whole seconds, so the base is moved back by that many milliseconds;
            // for example "42" gives base = now − 42000 and the timer resumes at 00:42.
            mElapsedTime.setBase(SystemClock.elapsedRealtime() - Long.parseLong(callTime) * 1000);
            mElapsedTime.start();
        }

        mCallStatus = (TextView) findViewById(R.id.call_status);
        gifShowConnectting = (GifImageView) findViewById(R.id.showconnecting);

        surface = (GLSurfaceView) findViewById(R.id.portrait_imageview_monitor_info);
        img = (ImageView) findViewById(R.id.portrait_imageview_monitor);
        // The controller draws video into the GL surface and image view, and takes snapshots for
        // the capture timer.
        tsiVideoController = new TSIVideoController(surface, img);
        LogUtils.d(TAG, "tsiVideoController = " + tsiVideoController);

        // With no outgoing number the call is incoming: the incoming number becomes phoneNumber,
        // used by every later call, door and title lookup.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            // 来电，自动应答
            phoneNumber = inCallPhoneNumber;
            // When callTime is null this is a fresh incoming call and the mute button becomes an
            // answer button (tag 1); with callTime set, the call was already in progress and the
            // mute state is restored instead.
            RegisterService.autoAnswer();
            if (callTime != null) {
                // For either isCallODP value the saved mute flag is re-applied the same way: icon
                // and isMute are set at once, and the presenter call follows on a thread after 100
                // ms.
                if (IntercomFragment.isCallODP) {
                    if (isMuteOn) {
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_pre);
                        isMute = true;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                monitorHomeGatePresenter.muteCall();
                                LogUtils.i("tst", "Call muted");
                            }
                        }.start();
                    } else {
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_nor);
                        isMute = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                monitorHomeGatePresenter.unMuteCall();
                                LogUtils.i("tst", "Call unmuted");
                            }
                        }.start();
                    }
                } else {
                    if (isMuteOn) {
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_pre);
                        isMute = true;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                monitorHomeGatePresenter.muteCall();
                                LogUtils.i("tst", "Call muted");
                            }
                        }.start();
                    } else {
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_nor);
                        isMute = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                monitorHomeGatePresenter.unMuteCall();
                                LogUtils.i("tst", "Call unmuted");
                            }
                        }.start();
                    }
                }
                mTxt_PMute.setText(CommonUtils.getString(R.string.mute));
                // Tag 2 makes the mute button toggle mute in onClick; tag 1 makes it answer the
                // call.
                mBtn_PMute.setTag(2);
            } else {
                // 重新呼入需要显示应答
                mBtn_PMute.setBackgroundResource(R.drawable.call_btn_normal);
                // Tag 1 makes the first press of this button call answerCall, after which onClick
                // switches it to tag 2.
                mBtn_PMute.setTag(1);
                mTxt_PMute.setText(CommonUtils.getString(R.string.answer_phone));
            }

            // Applies the hands-free state passed from the landscape screen directly to the
            // AudioManager.
            if (isHandFreeOn) {
                mAudioManager.setSpeakerphoneOn(true);
                mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_pre);
            } else {
                mAudioManager.setSpeakerphoneOn(false);
                mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_nor);
            }
            // Incoming calls show the image view at once; outgoing calls below show it only when
            // the state is 4.
            img.setVisibility(View.VISIBLE);
        } else {
            // A call handed over from the landscape screen already exists, so only a fresh
            // outgoing call is placed here.
            if (!fromlandscape) {
                monitorHomeGatePresenter.makeCall(phoneNumber);
            }

            // 恢复静音按钮状态
            if (IntercomFragment.isCallODP) {
                if (isMuteOn) {
                    mBtn_PMute.setBackgroundResource(R.drawable.mute_pre);
                    isMute = true;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            monitorHomeGatePresenter.muteCall();
                            LogUtils.i("tst", "Call muted");
                        }
                    }.start();
                } else {
                    mBtn_PMute.setBackgroundResource(R.drawable.mute_nor);
                    isMute = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            monitorHomeGatePresenter.unMuteCall();
                            LogUtils.i("tst", "Call unmuted");
                        }
                    }.start();
                }
            } else {
                if (isMuteOn) {
                    mBtn_PMute.setBackgroundResource(R.drawable.mute_pre);
                    isMute = true;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            monitorHomeGatePresenter.muteCall();
                            LogUtils.i("tst", "Call muted");
                        }
                    }.start();
                } else {
                    mBtn_PMute.setBackgroundResource(R.drawable.mute_nor);
                    isMute = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            monitorHomeGatePresenter.unMuteCall();
                            LogUtils.i("tst", "Call unmuted");
                        }
                    }.start();
                }
            }
            mTxt_PMute.setText(CommonUtils.getString(R.string.mute));
            mBtn_PMute.setTag(2);

            if (isHandFreeOn) {
                mAudioManager.setSpeakerphoneOn(true);
                mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_pre);
            } else {
                mAudioManager.setSpeakerphoneOn(false);
                mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_nor);
            }

            // CONNECTED in onEvent makes the image view visible later if it starts hidden here.
            if (Constants.phoneState == 4) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
        }

        try {
            // Pauses the UI thread for one second before the door-type and name lookups below.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Numbers starting with "B" take the BOD door path and a fixed title; all others are
        // looked up as door stations by number.
        if (!phoneNumber.startsWith("B")) {
            // Query ODP Doorstatus
            if (RegisterService.numberODPType.containsKey(phoneNumber)) {
                odpType = RegisterService.numberODPType.get(phoneNumber);
                LogUtils.d(TAG, "odpType = " + odpType);
                tsiVideoController.setOdpType(odpType);
                monitorHomeGatePresenter.queryODPDoorStatus(String.valueOf(odpType));
            }
            if (RegisterService.numberNames.containsKey(phoneNumber)) {
                String phoneName = RegisterService.numberNames.get(phoneNumber);
                LogUtils.d(TAG, "***phoneName = " + phoneName);
                title.setText(phoneName);
            } else {
                // Fallback title built from the type number; with odpType 3 it is "3" followed by
                // the odp_number string, and with an unknown number it starts with "0".
                String phoneName = (int) odpType + mContext.getString(R.string.odp_number);
                LogUtils.d(TAG, "###phoneName = " + phoneName);
                title.setText(phoneName);
            }
        } else {
            // check the BOP door status
            monitorHomeGatePresenter.queryBODDoorStatus(phoneNumber);
            title.setText(getString(R.string.bop));
        }

        // 自动拍摄来访者照片
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    if (iSExternalStorageAvailable()) {
                        // 51200 is in KB (50 MB), the same threshold the screenshot button uses;
                        // the check runs off the UI thread because it touches storage.
                        if (isEnough(51200L)) {
                            // 创建来访者照片保存路径
                            File file = new File(Constants.VISITORABLUMDIRECTORY);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            files = new File(Constants.VISITORABLUMDIRECTORY).list();
                            // The folder holds at most 1000 photos; at 1000 or more, or when the
                            // listing fails and returns null, snapshots are turned off and toast
                            // 125 is shown.
                            if (files != null && files.length < 1000) {
                                isSnapshot = true;
                            } else {
                                isSnapshot = false;
                                // 照片数超过上限，提示
                                handler.sendEmptyMessage(125);
                            }
                        } else {
                            // File Limited
                            isSnapshot = false;
                            handler.sendEmptyMessage(123);
                        }
                    } else {
                        // 没有sdcard
                        handler.sendEmptyMessage(124);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        //给surface设置监听器
        tsiVideoController.setVideoStatisListener(this);
    }

    /**
     * Returns a new presenter each time; the activity's own calls all go through
     * monitorHomeGatePresenter, created in _onCreate.
     */
    @Override
    protected MonitorHomegatePresenter _onCreatePresenter() {
        return new MonitorHomegatePresenter();
    }

    /**
     * Listens for the system close-dialogs broadcast so pressing home or opening recents ends the
     * call; onStop unregisters it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Register vidconn receiver that closes on home key detection
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        this.registerReceiver(mCloseSystemDialogsReceiver, filter);
    }

    /**
     * Dispatches the call-screen buttons. The header back button and text reuse the hang-up
     * button, so every exit path runs the same hang-up code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait_btn:// 切换到横屏
                // Switching is ignored while not registered.
                if (RegisterService.getRegisterStatus()) {
                    LogUtils.d(TAG, "ObbefenCallManagerAgent.Instance().getState() = " + Constants.phoneState);
                    // Set before finish so the onStop caused by leaving this screen does not hang
                    // up the call being handed over.
                    isClickSwitch = true;
                    if (TextUtils.equals(callType, INCOMINGCALL)) {
                        // Only in state 4 is the elapsed time sent as CALLTIME, so the landscape
                        // screen resumes the timer; otherwise it gets only the number and the mute
                        // and speaker flags.
                        if (Constants.phoneState == 4) {
                            startActivity(new Intent(this,
                                    MonitorHomegateLandscapeActivity.class).putExtra(
                                    MonitorHomegateLandscapeActivity.CALL_TYPE,
                                    MonitorHomegateLandscapeActivity.INCOMINGCALL).putExtra(
                                    MonitorHomegateLandscapeActivity.INCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegateLandscapeActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegateLandscapeActivity.HAND_FREE_ON,
                                            isSpeakerOn)
                                    .putExtra(MonitorHomegateLandscapeActivity.CALLTIME,
                                            CommonUtils.getChronometerSeconds(mElapsedTime)));
                            finish();
                        } else {
                            startActivity(new Intent(this,
                                    MonitorHomegateLandscapeActivity.class).putExtra(
                                    MonitorHomegateLandscapeActivity.CALL_TYPE,
                                    MonitorHomegateLandscapeActivity.INCOMINGCALL).putExtra(
                                    MonitorHomegateLandscapeActivity.INCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegateLandscapeActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegateLandscapeActivity.HAND_FREE_ON,
                                            isSpeakerOn));
                            finish();
                        }
                    } else {// outgoing call
                        if (Constants.phoneState == 4) {
                            startActivity(new Intent(this,
                                    MonitorHomegateLandscapeActivity.class).putExtra(
                                    MonitorHomegateLandscapeActivity.CALL_TYPE,
                                    MonitorHomegateLandscapeActivity.OUTGOINGCALL).putExtra(
                                    MonitorHomegateLandscapeActivity.OUTCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegateLandscapeActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegateLandscapeActivity.HAND_FREE_ON,
                                            isSpeakerOn)
                                    .putExtra(MonitorHomegateLandscapeActivity.CALLTIME,
                                            CommonUtils.getChronometerSeconds(mElapsedTime)));
                            finish();
                        } else {
                            startActivity(new Intent(this,
                                    MonitorHomegateLandscapeActivity.class).putExtra(
                                    MonitorHomegateLandscapeActivity.CALL_TYPE,
                                    MonitorHomegateLandscapeActivity.OUTGOINGCALL).putExtra(
                                    MonitorHomegateLandscapeActivity.OUTCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegateLandscapeActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegateLandscapeActivity.HAND_FREE_ON,
                                            isSpeakerOn));
                            finish();
                        }
                    }
                }
                break;

            case R.id.portrait_mute_btn:
                // The tag was set to 1 or 2 in _onCreate; tag 1 answers and then turns this into
                // the mute toggle, tag 2 flips the mute state.
                if ((Integer) mBtn_PMute.getTag() == 1) {
                    monitorHomeGatePresenter.answerCall(phoneNumber);
                    mBtn_PMute.setTag(2);
                    mTxt_PMute.setText(CommonUtils.getString(R.string.mute));
                } else {
                    if (!isMute) {
                        isMute = !isMute;// 此处状态取反为开启静音
                        monitorHomeGatePresenter.muteCall();
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_pre);
                        Toast.makeText(this, getString(R.string.open_mute), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        isMute = !isMute;// 默认开启静音时isMute为true，此处状态取反为关闭静音
                        monitorHomeGatePresenter.unMuteCall();
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_nor);
                        Toast.makeText(this, getString(R.string.close_mute), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case R.id.portrait_hand_free_btn:
                LogUtils.d(TAG, "Before: mAudioManager.isSpeakerphoneOn() is "
                        + mAudioManager.isSpeakerphoneOn());
                // The flag and icon change at once on the UI thread; the AudioManager is updated
                // by the thread below.
                if (isSpeakerOn) {
                    mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_nor);
                    isSpeakerOn = false;
                    Toast.makeText(this, getString(R.string.hands_free_off), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mBtn_PHandFree.setBackgroundResource(R.drawable.hand_free_pre);
                    isSpeakerOn = true;
                    Toast.makeText(this, getString(R.string.hands_free_on), Toast.LENGTH_SHORT)
                            .show();
                }
                // The speakerphone is set 100 ms later on a background thread, reading the
                // volatile isSpeakerOn at that moment, so rapid clicks apply the latest state.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mAudioManager.setSpeakerphoneOn(isSpeakerOn);
                        LogUtils.d(TAG,
                                "After: am.isSpeakerphoneOn() is "
                                        + mAudioManager.isSpeakerphoneOn());
                    }
                }).start();
                break;

            // Manual capture runs the same storage, 50 MB space and 1000-photo checks as the
            // automatic one before starting a new capture run.
            case R.id.portrait_screenshot_btn:
                if (iSExternalStorageAvailable()) {
                    if (isEnough(51200L)) {
                        // 创建来访者照片保存路径
                        File file = new File(Constants.VISITORABLUMDIRECTORY);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        files = new File(Constants.VISITORABLUMDIRECTORY).list();
                        if (files != null && files.length < 1000) {
                            Toast.makeText(this, R.string.capture_photo, Toast.LENGTH_SHORT)
                                    .show();
                            // Resets the run so up to five more frames can be stored;
                            // startStoreTime = now means the first timer frame, taken at once,
                            // fails the one-second check and storing starts with a later frame.
                            storedPhotoNum = 0;
                            isSnapshot = true;
                            isClickScreenshot = true;
                            startStoreTime = System.currentTimeMillis();
                            startTimer();
                        } else {
                            isSnapshot = false;
                            // 照片数超过上限，提示
                            handler.sendEmptyMessage(125);
                        }
                    } else {
                        isSnapshot = false;
                        // File Limited
                        handler.sendEmptyMessage(123);
                    }
                } else {
                    // 没有sdcard
                    handler.sendEmptyMessage(124);
                }

                // The button is disabled for 2.2 s whether or not capture started, then re-enabled
                // on the UI thread through post.
                mBtn_PScreenshot.setEnabled(false);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2200);
                            mBtn_PScreenshot.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBtn_PScreenshot.setEnabled(true);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            case R.id.portrait_hung_up_btn:
                LogUtils.d(TAG, "portrait_hung_up_btn");
                // The screen itself closes when the IDLE state arrives in onEvent.
                monitorHomeGatePresenter.hungUpCall(phoneNumber);

                //清除当前可视对讲的通知
                if (!isPreHasNewVisitor) {
                    // Clears the new-visitor flag only if it was not set before this call opened.
                    SettingsUtil.setNewVisitorPhoto(false);
                }
                break;

            case R.id.portrait_open_door_btn:
                //门口机开锁
                if (inCallPhoneNumber != null) {
                    // The incoming number, when present, decides the door path; "B" numbers open
                    // directly, others first ask whether a password is needed, answered by
                    // RST_CHECK_PASSWORD in onEvent.
                    if (inCallPhoneNumber.startsWith("B")) {
                        monitorHomeGatePresenter.openBODDoor(inCallPhoneNumber);
                    } else {
                        monitorHomeGatePresenter.isPwdEmpty();//获取密码是否为空
                    }
                } else {
                    if (phoneNumber.startsWith("B")) {
                        monitorHomeGatePresenter.openBODDoor(phoneNumber);
                    } else {
                        monitorHomeGatePresenter.isPwdEmpty();//获取密码是否为空
                    }
                }
                break;

            // Header back button and text end the call the same way as the hang-up button.
            case R.id.layout_header_left_txt:
            case R.id.layout_header_left_btn:
                mBtn_PHungUp.performClick();
                break;
        }
    }

    /**
     * Handles every TSIResultSet on the main thread, branching on RESULT_TYPE: call state changes,
     * door open and query results for both door kinds, mute results, register status and password
     * checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet resultSet) {
        String notifyType = (String) resultSet.getParameter("RESULT_TYPE");
        LogUtils.d(TAG, "notifyType = " + notifyType);
        // Only the CONNECTED, BUSY and IDLE states change the screen; other states fall to
        // default.
        if (notifyType != null && notifyType.equals("RST_NOTIFY_CALL_STATUS_CHANGE")) {
            String phoneState = (String) resultSet.getParameter("PHONE_STATE");
            LogUtils.d(TAG, "phoneState=" + phoneState);
            switch (phoneState) {
                case "PHONE_STATE_CONNECTED":
                    // Shows the image view if the outgoing path hid it in _onCreate.
                    if (img.getVisibility() == View.INVISIBLE) {
                        img.setVisibility(View.VISIBLE);
                    }
                    if (!isPreHasNewVisitor) {
                        SettingsUtil.setNewVisitorPhoto(false);
                    }

                    if (IntercomFragment.isCallODP) {
                        // ODP 默认非静音，点击可静音/取消静音
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_nor);
                        // On connect the mute state is reset to the per-type default, overriding
                        // what _onCreate restored, and sent to the presenter on a thread after 100
                        // ms.
                        isMute = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                monitorHomeGatePresenter.unMuteCall();
                                LogUtils.i("tst", "Call unmuted");
                            }
                        }.start();
                    } else { // Call with homegate,By default, call mute
                        mBtn_PMute.setBackgroundResource(R.drawable.mute_pre);
                        isMute = true;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                monitorHomeGatePresenter.muteCall();
                                LogUtils.i("tst", "Call muted");
                            }
                        }.start();
                    }

                    // The timer restarts from zero here, since connect marks the start of the talk
                    // time.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mElapsedTime.setVisibility(View.VISIBLE);
                            mElapsedTime.setTextColor(getResources().getColor(R.color.white));
                            mElapsedTime.setBase(SystemClock.elapsedRealtime());
                            mElapsedTime.start();
                        }
                    });

                    break;

                case "PHONE_STATE_BUSY":
                    // Remembered so the IDLE state that follows waits before closing.
                    isBusy = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gifShowConnectting.setVisibility(View.GONE);
                            mCallStatus.setVisibility(View.VISIBLE);
                            mCallStatus.setText(EhomeApplication.getAppContext()
                                    .getString(R.string.community_call_user_busy));
                        }
                    });
                    break;

                case "PHONE_STATE_IDLE":
                    // 占线时延迟2秒再关闭页面
                    if (isBusy) {
                        // The two-second delay leaves the busy text visible; the speaker is turned
                        // off after finish is called.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // MainActivity is brought back with its fragment index only when
                                // it is already in the stack; otherwise this screen simply
                                // finishes.
                                if (EhomeApplication.isMainActivityInStack()) {
                                    Intent intent = new Intent(MonitorHomegatePortraitActivity.this
                                            , MainActivity.class);
                                    intent.putExtra("newMessage", MainActivity.fragmentIndex);
                                    startActivity(intent);
                                }
                                finish();
                                isBusy = false;

                                // 关闭免提
                                if (mAudioManager.isSpeakerphoneOn()) {
                                    mAudioManager.setSpeakerphoneOn(false);
                                }
                                isSpeakerOn = false;
                            }
                        }, 2000);
                    } else {
                        if (EhomeApplication.isMainActivityInStack()) {
                            Intent intent = new Intent(MonitorHomegatePortraitActivity.this
                                    , MainActivity.class);
                            intent.putExtra("newMessage", MainActivity.fragmentIndex);
                            startActivity(intent);
                        }
                        finish();

                        // 关闭免提
                        if (mAudioManager.isSpeakerphoneOn()) {
                            mAudioManager.setSpeakerphoneOn(false);
                        }
                        isSpeakerOn = false;
                    }
                    break;
                default:
                    break;
            }
        } else if (notifyType != null && notifyType.equals("RST_OPEN_ODP_DOOR")) {
            // Only results for this call's door type are handled; odpType 3 matches DOOR_ID "3".
            // MESSAGE_STATUS "1", "2" and "3" are the cases named in the comments below.
            String doorID = (String) resultSet.getParameter("DOOR_ID");
            String pwdStatus = (String) resultSet.getParameter("MESSAGE_STATUS");
            if (doorID.equals(String.valueOf(odpType))) {
                spUtil = new SPUtil(this, getPackageName());
                // A new SPUtil keyed by package name stores the password under "security
                // password"; every outcome other than a remembered success clears it.
                if (pwdStatus.equals("1")) {
                    // Right password
                    _showToast(getString(R.string.open_door_processing));
                    // Triggers the answer-then-hang-up sequence in the handler, which acts only
                    // when the state is 2.
                    handler.sendEmptyMessage(RINGINGTOOPEN);

                    if (isRemember) {
                        spUtil.putString("security password", password);
                    } else {
                        spUtil.putString("security password", "");
                    }
                } else if (pwdStatus.equals("2")) {
                    // UNKnown
                    _showToast(getString(R.string.open_door_unknown));
                    spUtil.putString("security password", "");
                } else if (pwdStatus.equals("3")) {
                    // Wrong Password
                    _showToast(getString(R.string.open_door_wrong_password));
                    spUtil.putString("security password", "");
                }
            }
        } else if (notifyType != null && notifyType.equals("RST_OPERATION_PHONE")) {
            String operationType = (String) resultSet.getParameter("OPERATION_TYPE");
            // Mute results are only logged; the button icon was already changed when the request
            // was sent.
            if (operationType.equals("PHONE_OPERATION_TYPE_UNMUTECALL")) {
                LogUtils.d(TAG, "close mute");
            } else if (operationType.equals("PHONE_OPERATION_TYPE_MUTECALL")) {
                LogUtils.d(TAG, "open mute");
            }
        } else if (notifyType != null && notifyType.equals("RST_QUERY_ODP_DOOR")) {
            String doorID = (String) resultSet.getParameter("DOOR_ID");
            LogUtils.d(TAG, "doorID = " + doorID);
            LogUtils.d(TAG, "odpType = " + odpType);
            // Ignores door status for other door types. Status "1" shows the open-door icon, "2"
            // the closed-door icon.
            if (doorID.equals(String.valueOf(odpType))) {
                String doorStatus = (String) resultSet.getParameter("DOOR_STATUS");
                LogUtils.d(TAG, "doorStatus = " + doorStatus);
                if (doorStatus.equals("1")) {
                    LogUtils.d(TAG, "door open");
                    mBtn_POpenDoor.setBackgroundResource(R.drawable.open_door_normal);
                } else if (doorStatus.equals("2")) {
                    LogUtils.d(TAG, "door close");
                    mBtn_POpenDoor.setBackgroundResource(R.drawable.close_door_normal);
                }
            }
        } else if (notifyType != null && notifyType.equals("RST_OPEN_BOD_DOOR")) {
            String result = (String) resultSet.getParameter("DOOR_RESULT");
            String doorStatus = (String) resultSet.getParameter("DOOR_STATUS");
            LogUtils.d(TAG, "***result = " + result);
            LogUtils.d(TAG, "***status = " + doorStatus);
            String status = "";
            // For BOD results the mapping is reversed compared with the ODP query: "1" shows the
            // closed-door icon and "2" the open one.
            if (doorStatus.equals("1")) {
                status = "Closed";
                mBtn_POpenDoor.setBackgroundResource(R.drawable.close_door_normal);
            } else if (doorStatus.equals("2")) {
                status = "Open";
                mBtn_POpenDoor.setBackgroundResource(R.drawable.open_door_normal);
            }
            LogUtils.d(TAG, "doorStatus = " + status);
            // DOOR_RESULT "1" runs the same answer-then-hang-up sequence as an ODP door opened
            // with the right password.
            if (result.equals("1")) {
                _showToast(getString(R.string.open_bop_success));
                handler.sendEmptyMessage(RINGINGTOOPEN);
            } else {
                _showToast(getString(R.string.open_bop_failed));
            }

        } else if (notifyType != null && notifyType.equals("RST_QUERY_BOD_DOOR")) {
            String result = (String) resultSet.getParameter("DOOR_RESULT");
            LogUtils.d(TAG, "result = " + result);
            if (result.equals("1")) {
                String bopNumber = (String) resultSet.getParameter("BOD_NUMBER");
                LogUtils.d(TAG, "**bopNumber = " + bopNumber);
                LogUtils.d(TAG, "**phoneNumber = " + phoneNumber);
                // Status is applied only when the reported number matches this call's number after
                // trimming spaces; results "2" to "4" are only logged.
                if (bopNumber.trim().equals(phoneNumber.trim())) {
                    String doorStatus = (String) resultSet.getParameter("DOOR_STATUS");
                    LogUtils.d(TAG, "doorStatus = " + doorStatus);
                    if (doorStatus.equals("1")) {
                        LogUtils.d(TAG, "door close");
                        mBtn_POpenDoor.setBackgroundResource(R.drawable.close_door_normal);
                    } else if (doorStatus.equals("2")) {
                        LogUtils.d(TAG, "door open");
                        mBtn_POpenDoor.setBackgroundResource(R.drawable.open_door_normal);
                    }
                } else {
                    LogUtils.d(TAG, "bopNumber not equal phoneNumber");
                }
            } else if (result.equals("2")) {
                LogUtils.d(TAG, "QUERY_BOD_DOOR CCP Failed");
            } else if (result.equals("3")) {
                LogUtils.d(TAG, "QUERY_BOD_DOOR CMS Failed");
            } else if (result.equals("4")) {
                LogUtils.d(TAG, "QUERY_BOD_DOOR Other Failed");
            }
        } else if (notifyType != null && notifyType.equals("RST_NOTIFY_REGISTER_STATUS_CHANGE")) {
			String registerStatus = (String) resultSet.getParameter("REGISTER_STATUS");
			// Any register status other than "1" ends the call through the hang-up button.
			if (!"1".equals(registerStatus)) {
				mBtn_PHungUp.performClick();
			}
        } else if (resultSet.getParameter("RESULT_TYPE").equals("RST_CHECK_PASSWORD")) {
            if (resultSet != null) {
                String result = (String) resultSet.getParameter("CHECK_PASSWORD_RESULT");
                if ("1".equals(result)) {
                    // 验证成功
                    monitorHomeGatePresenter.smpOpenODPDoor(String.valueOf(odpType), "");
                } else {
                    // The typed password is sent from the dialog, and the result comes back as
                    // RST_OPEN_ODP_DOOR.
                    showPwdDialog();
                }
            }
        }
    }

    /**
     * Ends any non-idle call when the screen stops, except while the keyguard restricts input and
     * except for the stop caused by the orientation switch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        LogUtils.d(TAG, "Constants.phoneState =" + Constants.phoneState);

        // 不是空闲状态,就挂断当前电话
        if (Constants.phoneState != 0) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // While the lock screen restricts input, the call is left running.
            boolean flag = km.inKeyguardRestrictedInputMode();
            LogUtils.d("Vincent", "flag = " + flag);
            if (!flag) {
                // 切换横竖屏时不挂断
                if (!isClickSwitch) {
                    // isClickSwitch is consumed here so a later stop hangs up normally.
                    monitorHomeGatePresenter.hungUpCall(phoneNumber);
                } else {
                    isClickSwitch = false;
                }
            }
        }

        // Unregister vidconn receiver
        this.unregisterReceiver(mCloseSystemDialogsReceiver);
    }

    /**
     * Stops any capture timer still running and unregisters from EventBus, pairing the register in
     * _onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        cancelTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives each JPEG frame from the video controller and decides, off the calling thread,
     * whether to store it. Frames are accepted at most once per second and at most five per
     * capture run; after five, the timer is cancelled.
     */
    @Override
    public void onJpegCapture(final byte[] data, int len) {
        LogUtils.d(TAG, "onJpegCapture");
        new Thread() {
            @Override
            public void run() {
                // Frames are dropped when empty or when storage is not mounted, without touching
                // the counter.
                if (len > 0) {
                    if(iSExternalStorageAvailable()){

                        // Locks on the activity so frames arriving on separate threads update
                        // storedPhotoNum and startStoreTime one at a time.
                        synchronized (MonitorHomegatePortraitActivity.this) {
                            // 每隔1秒拍摄一张,最多保存5张
                            if (storedPhotoNum < 5) {
                                // Needs more than 1000 ms since the last accepted frame; with
                                // frames every second, a frame that arrives early is skipped and
                                // the next one is taken.
                                if (System.currentTimeMillis() - startStoreTime > 1000) {
                                    startStoreTime = System.currentTimeMillis();

                                    // A frame is written only if snapshots are allowed, and
                                    // automatic frames only when not handed over from landscape;
                                    // the manual button overrides that.
                                    if (isSnapshot) {
                                        if (isClickScreenshot) {
                                            new StorePicThread(data, len).start();
                                        } else {
                                            // 不是从横屏切换过来时才自动保存
                                            if (!fromlandscape) {
                                                new StorePicThread(data, len).start();
                                            }
                                        }
                                    }
                                    // The count rises even when the frame is not written, so each
                                    // run ends after five accepted frames either way.
                                    ++storedPhotoNum;
                                }
                            } else {
                                cancelTimer();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Writes one frame on its own thread so decoding and file output do not hold the lock in
     * onJpegCapture.
     */
    private class StorePicThread extends Thread{
        byte[] data;
        int len;
        public StorePicThread(byte[] data, int len){
            setName("StorePicThread");
            this.data = data;
            this.len = len;
        }

        @Override
        public void run() {
            storePhotoData(data, len);
        }
    }

    /**
     * Each run asks the video controller for a snapshot; the JPEG comes back through
     * onJpegCapture.
     */
    class captureTimer extends TimerTask{
        @Override
        public void run() {
            tsiVideoController.capture(MonitorHomegatePortraitActivity.this);
        }
    }

    /**
     * Cancels first so only one capture timer runs; capture starts with no delay and repeats every
     * CAPTURE_TEMP_TIMER ms.
     */
    private void startTimer() {
        cancelTimer();
        mCaptureTimer = new Timer();
        mCaptureTimer.schedule(new captureTimer(), 0, CAPTURE_TEMP_TIMER);
    }

    /**
     * Safe to call repeatedly; it is called from the UI thread, the onJpegCapture worker and
     * onDestroy.
     */
    private void cancelTimer() {
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }
    }

    /**
     * Called by the video controller once video is showing: it hides the connecting animation and
     * starts automatic capture.
     */
    @Override
    public void onVideoReady() {
        LogUtils.d(TAG, "onVideoReady");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gifShowConnectting.setVisibility(View.GONE);
            }
        });
        startTimer();//开始拍摄
    }

    /**
     * 存放图片的操作
     *
     * @param data jpeg字节流
     * @param len  jpeg字节流长度
     */
    private void storePhotoData(byte[] data, int len) {
        LogUtils.d(TAG, "MonitorHomegatePortraitActivitygo into storePhotos");
        // The timestamp is read once so the date and time parts of the file name match.
        long tsLong = System.currentTimeMillis();
        try {
            String directoryName = Constants.VISITORABLUMDIRECTORY;
            // Files are named by date and time to the second in the visitor folder, using kk for a
            // 24-hour hour.
            String photoName = directoryName
                    + "/"
                    + DateFormat.format("yyyy-MM-dd", tsLong) + "-"
                    + DateFormat.format("kk_mm_ss", tsLong) + ".jpg";
            LogUtils.d(TAG, "photoname is : " + photoName);

            File dir = new File(directoryName);
            File photoFile = new File(photoName);

            // 如果文件夹不存在，则创建新的文件夹
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 将data转化为一个图片
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A sample size of 1 decodes the frame at full size before re-encoding it.
            opt.inSampleSize = 1;// 采样率
            Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, len, opt);
            // Undecodable data is dropped without writing a file.
            if (mBitmap == null) {
                return;
            }

            // 获取photoFile的一个输出流
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(photoFile));

            // 将Bitmap压缩成JPEG编码图像的输出流
            boolean saved = false;
            // The frame is re-encoded as JPEG at quality 100; if compress or flush throws, the
            // stream is still closed and the partial file deleted.
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                saved = true;
            } finally {
                try {
                    bos.close();
                } finally {
                    if (!saved) {
                        photoFile.delete();
                    }
                }
            }

            //来电时新来访者照片生成，兼容安防
            if (TextUtils.equals(callType, INCOMINGCALL)) {

                // Only incoming calls that are still active set the new-visitor flag.
                if (Constants.phoneState != 0) {
                    SettingsUtil.setNewVisitorPhoto(true);
                }
            }
        } catch (IOException e) {
            // A write failure shows the space toast when storage is still mounted, otherwise the
            // no-storage toast, and turns snapshots off for this screen.
            if (iSExternalStorageAvailable()) {
                handler.sendEmptyMessage(123);
            } else {
                handler.sendEmptyMessage(124);
            }
            isSnapshot = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断外存储设备是否可用
     */
    public static boolean iSExternalStorageAvailable() {
        // Returns true only for the mounted state; other states, such as read-only, count as
        // unavailable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否够存放 size 的空间
     *
     * @return true 表示够 size 的空间 false 表示不够
     * @param size
     *            需要判断的空间大小(KB)
     */
    private boolean isEnough(long size) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = EhomeApplication.getAppContext().getExternalFilesDir(null);
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            long blockSizeKB = blockSize / 1024;
            // Free space in KB is free blocks times block size in KB; with 4096-byte blocks and
            // 20000 free, 20000 × 4 = 80000 KB, more than 51200, so it returns true.
            long availableSpare = availCount * blockSizeKB;
            if (availableSpare > size) {
                return true;
            }
        } else {// 存储不可用
            return false;
        }
        return false;
    }

    /**
     * 键盘监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hangs up instead of leaving; volume keys adjust the call stream only in state 4,
        // otherwise both fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.d(TAG, "KeyEvent.KEYCODE_BACK");
                mBtn_PHungUp.performClick();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (Constants.phoneState == 4) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (Constants.phoneState == 4) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the door password when RST_CHECK_PASSWORD did not return "1"; on API 28 and above
     * with the keyguard restricting input, it shows a notice instead of the input dialog.
     */
    private void showPwdDialog() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean flag = km.inKeyguardRestrictedInputMode();
        LogUtils.d("Vincent", "flag = " + flag);
        if (Build.VERSION.SDK_INT > 27) {
            if (flag) {
                new AlertDialog.Builder(this,
                        android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(getString(R.string.dialog_hint)).setMessage(
                        getString(R.string.password_cannot_input)).setPositiveButton(
                        getString(R.string.dialog_ok), null).show();
                return;
            }
        }

        // Confirm sends the password at once and keeps it with the remember choice, so the
        // RST_OPEN_ODP_DOOR handler can save or clear it.
        PasswordDialog mPwdDialog = new PasswordDialog(this, 16,
                new PasswordDialog.ConfirmListener() {

                    @Override
                    public void pwdCancel() {
                    }

                    @Override
                    public void confirm(String pwd, boolean isRemember) {
                        monitorHomeGatePresenter.smpOpenODPDoor(String.valueOf(odpType), pwd);
                        MonitorHomegatePortraitActivity.this.isRemember = isRemember;
                        MonitorHomegatePortraitActivity.this.password = pwd;
                    }
                }, true);
        // Dialog width is 300 dp, widened to 450 dp on a pad; height follows the content.
        mPwdDialog.getWindow().setLayout(
                CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 300),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (CommonUtils.isPad()) {
            mPwdDialog.getWindow().setLayout(
                    CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 450),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPwdDialog.show();
        // Cancelable is turned off after show, so only the dialog's own buttons close it.
        mPwdDialog.setCancelable(false);
    }

    /**
     * Hangs up when system dialogs close because of the home key or the recents screen.
     */
    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String reason = intent.getStringExtra("reason");
            LogUtils.d(TAG, "CloseSystemDialogsIntentReceiver reason is " + reason);

            // Both spellings of the recents reason are matched.
            if ("homekey".equals(reason) || "recentapps".equals(reason)
                    || "recentApps".equals(reason)) {
                // 挂断电话
                monitorHomeGatePresenter.hungUpCall(phoneNumber);
            }
        }
    }
}
