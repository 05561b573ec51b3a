/*
 * Runs the full-screen landscape view of a video intercom call with a door station, whether the
 * call was placed or received. It reads the number, call type, mute, hands-free and elapsed time
 * from the launching intent, so a call moved over from the portrait screen resumes in the same
 * state. Call, door and registration results arrive as TSIResultSet events through EventBus on the
 * main thread, and they drive the buttons, the call timer and the closing of the screen. A
 * one-second Timer asks TSIVideoController for JPEG frames, and onJpegCapture throttles them so a
 * screenshot click stores at most five photos in the visitor album. A leading "B" in the number
 * sends door actions down the BOD path; other numbers go through the ODP password check.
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
 * Serves as the presenter's view, the click listener for every button, and the snapshot and
 * video-status listener of the video controller. Every callback therefore lands in this one object
 * and works on the same fields, some of them from background threads.
 */
@SuppressWarnings("deprecation")
public class MonitorHomegateLandscapeActivity extends BaseActivity<MonitorHomegateView, MonitorHomegatePresenter>
        implements MonitorHomegateView, View.OnClickListener, TSIVideoController.ISnapshotListener, TSIVideoController.IVideoStatusListener {
    private static final String TAG = "MonitorHomegateLandscapeActivity";

    /**
     * The image view and the GL surface together are the output targets handed to
     * TSIVideoController. The image is made visible right away for incoming calls and for outgoing
     * calls in state 4; otherwise it becomes visible on PHONE_STATE_CONNECTED.
     */
    ImageView img;
    GLSurfaceView surface;    //ODP使用
    TSIVideoController tsiVideoController;    //ODP使用
    /**
     * Its base comes from the CALLTIME extra when a running call is resumed, and it is reset to
     * the current time when the call connects.
     */
    private Chronometer mElapsedTime;// 通话计时器

    private RelativeLayout mRL_HeaderLayout;
    private ScrollForeverTextView title;

    private ImageButton mBtn_LMute;
    private TextView mTxt_LMute;
    private ImageButton mBtn_LOpenDoor;
    private ImageButton mBtnPortrait;
    private ImageButton mBtn_LHandFree;
    private ImageButton mBtn_LScreenshot;
    private ImageButton mBtn_LHungUp;
    private TextView mCallStatus;
    /**
     * This is the live mute state shown on the button, and it is passed as MUTE_ON when the screen
     * switches to portrait. Only the tag-2 role of the mute button toggles it; _onCreate and
     * PHONE_STATE_CONNECTED overwrite it.
     */
    private boolean isMute;
    /**
     * Holds the new-visitor-photo setting as it was when the screen opened. If it was false, both
     * hanging up and connecting write false back to the setting.
     */
    private boolean isPreHasNewVisitor;
    /**
     * PHONE_STATE_BUSY sets this flag. It makes the next PHONE_STATE_IDLE wait two seconds before
     * closing, so the busy text stays visible. The delayed close clears it.
     */
    private boolean isBusy;
    /**
     * These are intent extra keys read in _onCreate. CALL_TYPE holds INCOMINGCALL or OUTGOINGCALL,
     * and CALLTIME holds the elapsed seconds as a decimal string.
     */
    public static String OUTCALL_NUMBER = "outcall_number";
    public static String CALL_TYPE = "call_type";
    public static String INCOMINGCALL = "incomingcall";
    public static String OUTGOINGCALL = "outgoingcall";
    public static String INCALL_NUMBER = "incall_number";
    public static String MUTE_ON = "muteon";
    public static String HAND_FREE_ON = "handfreeon";
    public static String CALLTIME = "calltime";
    /**
     * These hold the values from the launching intent. For an incoming call, phoneNumber is
     * overwritten with inCallPhoneNumber, so later code uses phoneNumber for either direction; the
     * door button still checks inCallPhoneNumber first.
     */
    String callType;
    String phoneNumber;
    String inCallPhoneNumber;
    String callTime;
    /**
     * These are the starting states requested by the launcher. After _onCreate the live values are
     * isMute and isSpeakerOn.
     */
    public boolean isMuteOn;
    public boolean isHandFreeOn;
    private static final int REQUEST_PERMISSION_CODE = 1001;
    GlobalScreenshot screenshot;



    // open/close door
    byte odpType;
    /**
     * This message code makes handleMessage answer a ringing call after a door open succeeds.
     */
    private final int RINGINGTOOPEN = 789;
    /**
     * Every call, mute and door request in this class goes through this presenter, which is
     * created in _onCreate.
     */
    private MonitorHomegatePresenter monitorHomeGatePresenter;
    private GifImageView gifShowConnectting;
    /**
     * Tells onStop not to hang up when this screen finishes because the call is moving to the
     * portrait screen. onStop clears it after one use.
     */
    private boolean isClickSwitch; // 通话过程中点击switch
    private SPUtil spUtil;
    /**
     * These are captured from the password dialog's confirm callback. They are written to
     * preferences only when the ODP open result reports status 1.
     */
    private boolean isRemember;
    private String password;
    /**
     * Counts frames accepted since the last screenshot click. It is compared against 5 in
     * onJpegCapture, and the first frame after the fifth cancels the capture timer.
     */
    private byte storedPhotoNum;
    /**
     * The background storage check, a screenshot click or a failed photo write sets this false.
     * Frames are written only while it is true.
     */
    private boolean isSnapshot = true;
    /**
     * The first screenshot click sets this, and nothing here clears it. Frames captured before any
     * click are counted but not written.
     */
    private boolean isClickScreenshot;

    /**
     * Holds the time of the last accepted frame, starting at the click time. A frame is accepted
     * only if more than 1000 ms have passed since then.
     */
    private long startStoreTime;

    /**
     * Sets the Timer period, in milliseconds, between capture requests.
     */
    private int CAPTURE_TEMP_TIMER = 1000;
    private Timer mCaptureTimer;

    /**
     * This field is volatile because the hands-free toggle sets it on the main thread, while a
     * short-lived background thread reads it to apply to AudioManager.
     */
    private volatile boolean isSpeakerOn;
    private AudioManager mAudioManager;

    /**
     * Holds the album folder listing, used only to enforce the limit of 1000 entries.
     */
    private String[] files;

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run on the UI thread. Background threads post codes 123, 124 and 125 here to show the
     * matching storage toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RINGINGTOOPEN:
                    // 开门后接听来电，1.8秒后仍在通话中则挂断
                    if (Constants.phoneState == 2) {
                        monitorHomeGatePresenter.answerCall(phoneNumber);
                        LogUtils.d(TAG, "**************Monitor_homegate:-->opendoor:acceptCall()");
                        // The wait of 1800 ms runs on its own thread so the UI is not blocked. The
                        // hang-up click is posted back with runOnUiThread because it touches
                        // views.
                        new Thread() {
                            @Override
                            public void run() {
                                SystemClock.sleep(1800);
                                if (Constants.phoneState == 4) {
                                    LogUtils.d(TAG, "**************Monitor_homegate:-->opendoor:hangup()");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtn_LHungUp.performClick();
                                        }
                                    });
                                } else {
                                    LogUtils.d(TAG, "**************Monitor_homegate:-->opendoor:current state=" + Constants.phoneState);
                                }
                            }
                        }.start();
                    }
                    break;
                // Code 123 is posted when free space is under the limit, or when a photo write
                // throws IOException while storage is still mounted.
                case 123:
                    Toast.makeText(MonitorHomegateLandscapeActivity.this, R.string.sdcard_not_enough_space, Toast.LENGTH_SHORT).show();
                    break;
                // Code 124 is posted when external storage is not mounted.
                case 124:
                    Toast.makeText(MonitorHomegateLandscapeActivity.this, R.string.sdcard_not_find, Toast.LENGTH_SHORT).show();
                    break;
                // Code 125 is posted when the album folder holds 1000 or more entries or cannot be
                // listed.
                case 125:
                    Toast.makeText(MonitorHomegateLandscapeActivity.this, getString(R.string.guest_photo_too_much), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the screen, restores mute and hands-free from the intent, and, for incoming calls,
     * calls RegisterService.autoAnswer. It then queries the door state and checks album storage on
     * a background thread. Views must be looked up before the branches below, because the branches
     * set button images and tags.
     */
    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "_onCreate");
        // These flags keep the screen on and let the window show over the lock screen and dismiss
        // it.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //取消状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_monitor_homegate_landscape, true, "ODP");

        // Registration comes before any result can be handled; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        title = (ScrollForeverTextView) findViewById(R.id.layout_header_center_tv);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        monitorHomeGatePresenter = new MonitorHomegatePresenter();
        // The flag is read once, before any photo from this call can change the setting.
        isPreHasNewVisitor = SettingsUtil.isNewVisitorPhoto();
        mRL_HeaderLayout = (RelativeLayout) findViewById(R.id.layout_header_layout);
        mRL_HeaderLayout.setBackgroundColor(CommonUtils.getColor(R.color.black));
        setBackBtnClickListener(this);
        setBackTxtClickListener(this);
        setHomeTxtVisibility(View.INVISIBLE);
        setHomeBtnVisibility(View.INVISIBLE);

        setBackBtnImage(R.drawable.back_white);
        screenshot = new GlobalScreenshot(this);

        mElapsedTime = (Chronometer) findViewById(R.id.landscape_elapsedTime);
        mBtnPortrait = (ImageButton) findViewById(R.id.landscape_btn);
        mBtnPortrait.setOnClickListener(this);
        mBtn_LMute = (ImageButton) findViewById(R.id.landscape_mute_btn);
        mBtn_LMute.setOnClickListener(this);
        mTxt_LMute = (TextView) findViewById(R.id.mute_tv);
        mBtn_LHandFree = (ImageButton) findViewById(R.id.landscape_hand_free_btn);
        mBtn_LHandFree.setOnClickListener(this);
        // The speaker starts off. The hands-free extra reapplies it further down in both call
        // directions.
        mAudioManager.setSpeakerphoneOn(false);
        mBtn_LHandFree.setBackgroundResource((R.drawable.full_screen_hand_free_nor));

        mBtn_LScreenshot = (ImageButton) findViewById(R.id.landscape_screenshot_btn);
        mBtn_LScreenshot.setOnClickListener(this);
        mBtn_LHungUp = (ImageButton) findViewById(R.id.landscape_hung_up_btn);
        mBtn_LHungUp.setOnClickListener(this);
        mBtn_LOpenDoor = (ImageButton) findViewById(R.id.landscape_open_door_btn);
        mBtn_LOpenDoor.setOnClickListener(this);

        callType = getIntent().getStringExtra(CALL_TYPE);
        phoneNumber = getIntent().getStringExtra(OUTCALL_NUMBER);
        inCallPhoneNumber = getIntent().getStringExtra(INCALL_NUMBER);
        callTime = getIntent().getStringExtra(CALLTIME);
        isMuteOn = getIntent().getBooleanExtra(MUTE_ON, false);
        isHandFreeOn = getIntent().getBooleanExtra(HAND_FREE_ON, false);
        // isSpeakerOn starts from the intent, so switching back to portrait passes the same
        // hands-free state.
        isSpeakerOn = isHandFreeOn;

        LogUtils.d(TAG, "callType = " + callType);
        LogUtils.d(TAG, "phoneNumber = " + phoneNumber);
        LogUtils.d(TAG, "inCallPhoneNumber = " + inCallPhoneNumber);
        LogUtils.d(TAG, "callTime = " + callTime);
        LogUtils.d(TAG, "isMuteOn = " + isMuteOn);
        LogUtils.d(TAG, "isHandFreeOn = " + isHandFreeOn);

        // callTime is present only when a running call is being resumed, and Long.parseLong needs
        // a digit string. Example: callTime "75" sets the base 75000 ms before now, so the timer
        // shows 01:15 and keeps counting.
        if (callTime != null) {
            mElapsedTime.setVisibility(View.VISIBLE);
            mElapsedTime.setTextColor(getResources().getColor(R.color.white));
            mElapsedTime.setBase(SystemClock.elapsedRealtime() - Long.parseLong(callTime) * 1000);
            mElapsedTime.start();
        }
        mCallStatus = (TextView) findViewById(R.id.call_status);
        gifShowConnectting = (GifImageView)findViewById(R.id.showconnecting);

        surface = (GLSurfaceView) findViewById(R.id.landscape_imageview_monitor_info);
        img = (ImageView) findViewById(R.id.landscape_imageview_monitor);
        // The controller renders video into the surface and the image view. It also serves capture
        // requests from the timer, whose results come back through onJpegCapture.
        tsiVideoController = new TSIVideoController(surface, img);
        LogUtils.d(TAG, "tsiVideoController = " + tsiVideoController);
        // A non-empty OUTCALL_NUMBER marks an outgoing call; otherwise the incoming number takes
        // its place below.
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            // In every branch the button image and isMute change first. muteCall or unMuteCall
            // reaches the presenter 100 ms later on a background thread.
            if (IntercomFragment.isCallODP) {
                if (isMuteOn) {
                    mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_pre);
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
                    mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_nor);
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
                    mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_pre);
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
                    mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_nor);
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

            mTxt_LMute.setText(CommonUtils.getString(R.string.mute));
            // Tag 2 puts the mute button in its toggle role; tag 1 makes it an answer button. The
            // mute case in onClick reads the tag.
            mBtn_LMute.setTag(2);
            if (isHandFreeOn) {
                mAudioManager.setSpeakerphoneOn(true);
                mBtn_LHandFree.setBackgroundResource(R.drawable.full_screen_hand_free_pre);
            } else {
                mAudioManager.setSpeakerphoneOn(false);
                mBtn_LHandFree.setBackgroundResource(R.drawable.full_screen_hand_free_nor);
            }
            // When the state is not 4, the image stays hidden until the PHONE_STATE_CONNECTED
            // event shows it.
            if (Constants.phoneState == 4) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }

        } else {
            // For an incoming call, the incoming number becomes phoneNumber and
            // RegisterService.autoAnswer is called.
            phoneNumber = inCallPhoneNumber;
            RegisterService.autoAnswer();
            // A callTime means the call is already in progress, so the mute state is restored.
            // Without it, the mute button becomes the answer button, with tag 1 and the answer
            // text.
            if (callTime != null) {
                if (IntercomFragment.isCallODP) {
                    if (isMuteOn) {
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_pre);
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
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_nor);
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
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_pre);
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
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_nor);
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
                mTxt_LMute.setText(CommonUtils.getString(R.string.mute));
                mBtn_LMute.setTag(2);
            } else {
                mBtn_LMute.setBackgroundResource(R.drawable.call_btn_normal);
                mBtn_LMute.setTag(1);
                mTxt_LMute.setText(CommonUtils.getString(R.string.answer_phone));
            }
            if (isHandFreeOn) {
                mAudioManager.setSpeakerphoneOn(true);
                mBtn_LHandFree.setBackgroundResource(R.drawable.full_screen_hand_free_pre);
            } else {
                mAudioManager.setSpeakerphoneOn(false);
                mBtn_LHandFree.setBackgroundResource(R.drawable.full_screen_hand_free_nor);
            }
            // Incoming calls show the video image right away, whatever the call state.
            img.setVisibility(View.VISIBLE);
        }

        //如果是ODP则开启监控并查询状态
        try {
            // Pauses the creating thread for one second before the door query. phoneNumber must be
            // non-null at this point, because startsWith is called on it.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A leading "B" selects the BOD path, which is queried by number. Other numbers need an
        // entry in numberODPType; the entry sets odpType, passes it to the controller and queries
        // that door. Without an entry, no query is sent and the title is left as it is.
        if (!phoneNumber.startsWith("B")) {
            if (RegisterService.numberODPType.containsKey(phoneNumber)) {
                odpType = RegisterService.numberODPType.get(phoneNumber).byteValue();
                LogUtils.d(TAG, "odpType = " + odpType);
                tsiVideoController.setOdpType(odpType); //ODP使用
                monitorHomeGatePresenter.queryODPDoorStatus(String.valueOf(odpType));
                title.setText(getString(R.string.odp));
            }
        } else {
            monitorHomeGatePresenter.queryBODDoorStatus(phoneNumber);
            title.setText(getString(R.string.bop));
        }

        // Checks storage off the UI thread. Storage must be mounted, have more than 50*1024 KiB
        // free, and hold fewer than 1000 entries in the album folder. A failed check posts 123 or
        // 125 and clears isSnapshot; unmounted storage posts 124 without changing isSnapshot. A
        // null listing counts as full.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    if (iSExternalStorageAvailable()) {
                        if (isEnough(50 * 1024)) {
                            File dirFile = new File(Constants.VISITORABLUMDIRECTORY);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            files = new File(Constants.VISITORABLUMDIRECTORY).list();
                            if (files != null && files.length < 1000) {
                                isSnapshot = true;
                            } else {
                                isSnapshot = false;
                                handler.sendEmptyMessage(125);
                            }
                        } else {
                            isSnapshot = false;
                            handler.sendEmptyMessage(123);
                        }
                    } else {
                        handler.sendEmptyMessage(124);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The listener is registered last, once every view the callbacks touch has been found.
        // onVideoReady then hides the connecting animation and starts the capture timer.
        tsiVideoController.setVideoStatisListener(this);
    }

    /**
     * This instance is separate from monitorHomeGatePresenter, which every request in this class
     * goes through.
     */
    @Override
    protected MonitorHomegatePresenter _onCreatePresenter() {
        return new MonitorHomegatePresenter();
    }

    /**
     * Each onStart registers a new receiver, and the matching onStop unregisters it, so the two
     * calls must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        registerReceiver(mCloseSystemDialogsReceiver, filter);
    }

    /**
     * When system dialogs close with the reason homekey, recentapps or recentApps, this receiver
     * hangs up the call. Both spellings of the recents reason are matched; any other reason is
     * ignored.
     */
    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            LogUtils.d(TAG, "CloseSystemDialogsIntentReceiver reason is " + reason);
            if ("homekey".equals(reason) || "recentapps".equals(reason) || "recentApps".equals(reason)) {
                monitorHomeGatePresenter.hungUpCall(phoneNumber);
            }
        }
    }

    BroadcastReceiver mCloseSystemDialogsReceiver;

    /**
     * Each button id maps to one action. The header back button and text reuse the hang-up action
     * through performClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching happens only while registered. The intent carries the live isMute and
            // isSpeakerOn values. In state 4 it also carries the elapsed seconds, so the portrait
            // timer continues. isClickSwitch is set before finish, so onStop does not hang up.
            case R.id.landscape_btn:
                if (RegisterService.getRegisterStatus()) {
                    LogUtils.d(TAG, "ObbefenCallManagerAgent.Instance().getState() = " + Constants.phoneState);
                    isClickSwitch = true;
                    if (TextUtils.equals(callType, INCOMINGCALL)) {
                        if (Constants.phoneState == 4) {
                            startActivity(new Intent(MonitorHomegateLandscapeActivity.this, MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegatePortraitActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegatePortraitActivity.HAND_FREE_ON, isSpeakerOn)
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, true)
                                    .putExtra(MonitorHomegatePortraitActivity.CALLTIME, CommonUtils.getChronometerSeconds(mElapsedTime)));
                            finish();
                        } else {
                            startActivity(new Intent(MonitorHomegateLandscapeActivity.this, MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.INCOMINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.INCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegatePortraitActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegatePortraitActivity.HAND_FREE_ON, isSpeakerOn)
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, true));
                            finish();
                        }
                    } else {
                        if (Constants.phoneState == 4) {
                            startActivity(new Intent(MonitorHomegateLandscapeActivity.this, MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegatePortraitActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegatePortraitActivity.HAND_FREE_ON, isSpeakerOn)
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, true)
                                    .putExtra(MonitorHomegatePortraitActivity.CALLTIME, CommonUtils.getChronometerSeconds(mElapsedTime)));
                            finish();
                        } else {
                            startActivity(new Intent(MonitorHomegateLandscapeActivity.this, MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, phoneNumber)
                                    .putExtra(MonitorHomegatePortraitActivity.MUTE_ON, isMute)
                                    .putExtra(MonitorHomegatePortraitActivity.HAND_FREE_ON, isSpeakerOn)
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, true));
                            finish();
                        }
                    }
                }
                break;
            // The button image and flag flip at once, and a toast reports the new state.
            case R.id.landscape_hand_free_btn:
                LogUtils.d(TAG, "Before: mAudioManager.isSpeakerphoneOn() is " + mAudioManager.isSpeakerphoneOn());
                if (isSpeakerOn) {
                    mBtn_LHandFree.setBackgroundResource(R.drawable.full_screen_hand_free_nor);
                    isSpeakerOn = false;
                    Toast.makeText(MonitorHomegateLandscapeActivity.this, getString(R.string.hands_free_off), Toast.LENGTH_SHORT).show();
                } else {
                    mBtn_LHandFree.setBackgroundResource(R.drawable.full_screen_hand_free_pre);
                    isSpeakerOn = true;
                    Toast.makeText(MonitorHomegateLandscapeActivity.this, getString(R.string.hands_free_on), Toast.LENGTH_SHORT).show();
                }
                // The new value is applied to AudioManager 100 ms later on a background thread.
                // The thread reads the volatile flag when it runs, so after quick double taps the
                // speaker ends on the last value.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mAudioManager.setSpeakerphoneOn(isSpeakerOn);
                        LogUtils.d(TAG, "After: am.isSpeakerphoneOn() is " + mAudioManager.isSpeakerphoneOn());
                    }
                }).start();
                break;
            // This case does not finish the activity. The screen closes in the PHONE_STATE_IDLE
            // branch of onEvent.
            case R.id.landscape_hung_up_btn:
                LogUtils.d(TAG, "portrait_hung_up_btn");
                monitorHomeGatePresenter.hungUpCall(phoneNumber);
                if (!isPreHasNewVisitor) {
                    SettingsUtil.setNewVisitorPhoto(false);
                }
                break;
            case R.id.landscape_mute_btn:
                // This needs the tag that _onCreate always sets, 1 or 2. Answering moves the
                // button to tag 2 and the mute text, but its image keeps the answer icon until
                // PHONE_STATE_CONNECTED replaces it.
                int role = (int) mBtn_LMute.getTag();
                if (role == 1) {
                    monitorHomeGatePresenter.answerCall(phoneNumber);
                    //setTag(2)为接听成功，setTag(1)为接听之前
                    mBtn_LMute.setTag(2);
                    mTxt_LMute.setText(CommonUtils.getString(R.string.mute));
                } else {
                    if (!isMute) {
                        isMute = !isMute;
                        monitorHomeGatePresenter.muteCall();
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_pre);
                        Toast.makeText(this, getString(R.string.open_mute), Toast.LENGTH_SHORT).show();
                    } else {
                        isMute = !isMute;
                        monitorHomeGatePresenter.unMuteCall();
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_nor);
                        Toast.makeText(this, getString(R.string.close_mute), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // inCallPhoneNumber takes priority when present; otherwise phoneNumber is used. For
            // numbers without "B", isPwdEmpty is called, and the RST_CHECK_PASSWORD branch of
            // onEvent then either opens the door or shows the password dialog.
            case R.id.landscape_open_door_btn:
                if (inCallPhoneNumber != null) {
                    if (inCallPhoneNumber.startsWith("B")) {
                        monitorHomeGatePresenter.openBODDoor(inCallPhoneNumber);
                    } else {
                        monitorHomeGatePresenter.isPwdEmpty();
                    }
                } else {
                    if (phoneNumber.startsWith("B")) {
                        monitorHomeGatePresenter.openBODDoor(phoneNumber);
                    } else {
                        monitorHomeGatePresenter.isPwdEmpty();
                    }
                }
                break;
            case R.id.landscape_screenshot_btn:
                if (iSExternalStorageAvailable()) {
                    if (isEnough(50 * 1024)) {
                        File dirFile = new File(Constants.VISITORABLUMDIRECTORY);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        files = new File(Constants.VISITORABLUMDIRECTORY).list();
                        if (files != null && files.length < 1000) {
                            Toast.makeText(this,R.string.capture_photo,Toast.LENGTH_SHORT).show();
                            // Resetting the count and the start time lets up to five more frames
                            // be stored. The first of them must arrive more than a second after
                            // this click.
                            storedPhotoNum = 0;
                            isSnapshot = true;
                            isClickScreenshot = true;
                            startStoreTime = System.currentTimeMillis();
                            startTimer();
                        } else {
                            isSnapshot = false;
                            handler.sendEmptyMessage(125);
                        }
                    } else {
                        isSnapshot = false;
                        handler.sendEmptyMessage(123);
                    }
                } else {
                    handler.sendEmptyMessage(124);
                }
                // The button is disabled for 2200 ms whatever the storage check found. It is
                // re-enabled through post, so the change runs on the UI thread.
                mBtn_LScreenshot.setEnabled(false);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2200);
                            mBtn_LScreenshot.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBtn_LScreenshot.setEnabled(true);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.layout_header_left_btn:
            case R.id.layout_header_left_txt:
                mBtn_LHungUp.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. RESULT_TYPE chooses the branch, and the door branches ignore
     * results meant for other doors by comparing DOOR_ID or BOD_NUMBER.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet resultSet) {
        String notifyType = (String) resultSet.getParameter("RESULT_TYPE");
        LogUtils.d(TAG, "notifyType = " + notifyType);
        if (notifyType != null && notifyType.equals("RST_NOTIFY_CALL_STATUS_CHANGE")) {
            String phoneState = (String) resultSet.getParameter("PHONE_STATE");
            LogUtils.d(TAG, "phoneState=" + phoneState);

            // A null PHONE_STATE would throw here, because a switch on a String calls hashCode on
            // it.
            switch (phoneState) {
                case "PHONE_STATE_IDLE":
                    //DoorBell挂断的时候，显示忙线状态
                    if (isBusy) {
                        // The 2000 ms delay keeps the busy text on screen. MainActivity is started
                        // only if it is already in the back stack, with MainActivity.fragmentIndex
                        // passed under "newMessage".
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (EhomeApplication.isMainActivityInStack()){
                                    Intent intent = new Intent(MonitorHomegateLandscapeActivity.this, MainActivity.class);
                                    intent.putExtra("newMessage", MainActivity.fragmentIndex);
                                    startActivity(intent);
                                }
                                finish();
                                isBusy = false;
                                //忙线时也要关闭扬声器
                                if (mAudioManager.isSpeakerphoneOn()) {
                                    mAudioManager.setSpeakerphoneOn(false);
                                }
                                isSpeakerOn = false;
                            }
                        }, 2000);
                    } else {
                        // On a normal end the screen returns to MainActivity at once, and the
                        // speaker is turned off and the flag cleared.
                        if (EhomeApplication.isMainActivityInStack()){
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("newMessage", MainActivity.fragmentIndex);
                            startActivity(intent);
                        }
                        finish();
                        if (mAudioManager.isSpeakerphoneOn()) {
                            mAudioManager.setSpeakerphoneOn(false);
                        }
                        isSpeakerOn = false;
                    }
                    break;
                // On connection the video image is shown. Mute is then set from
                // IntercomFragment.isCallODP: unmuted when it is true, muted when it is false,
                // again sent 100 ms later on a background thread.
                case "PHONE_STATE_CONNECTED":
                    if (img.getVisibility() == View.INVISIBLE) {
                        img.setVisibility(View.VISIBLE);
                    }
                    if (!isPreHasNewVisitor) {
                        SettingsUtil.setNewVisitorPhoto(false);
                    }
                    if (IntercomFragment.isCallODP) {

                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_nor);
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
                    } else {
                        mBtn_LMute.setBackgroundResource(R.drawable.full_screen_mute_pre);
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

                    // The timer restarts from zero even if it was already running from CALLTIME.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mElapsedTime.setVisibility(View.VISIBLE);
                            mElapsedTime.setTextColor(getResources().getColor(R.color.white));
                            mElapsedTime.setBase(SystemClock.elapsedRealtime());//计时器清零
                            mElapsedTime.start();//开始计时
                        }
                    });
                    break;
                case "PHONE_STATE_BUSY":
                    // isBusy only changes what the next PHONE_STATE_IDLE does; the screen stays
                    // open until that event arrives.
                    isBusy = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gifShowConnectting.setVisibility(View.GONE);
                            mCallStatus.setVisibility(View.VISIBLE);
                            mCallStatus.setText(EhomeApplication.getAppContext().getString(R.string.community_call_user_busy));
                        }
                    });
                    break;
            }
        } else if (notifyType != null && notifyType.equals("RST_OPEN_ODP_DOOR")) {
            // ODP-Close-Open开门通知+心跳包通知
            String doorID = (String) resultSet.getParameter("DOOR_ID");
            String messageStatus = (String) resultSet.getParameter("MESSAGE_STATUS");
            // Only the door this screen controls is handled; for example, odpType 5 matches
            // DOOR_ID "5".
            if (doorID.equals(String.valueOf(odpType))) {
                spUtil = new SPUtil(this, getPackageName());
                // Status 1 means the door opened. It also answers a ringing call through
                // RINGINGTOOPEN. The password from the dialog is stored only if Remember was
                // chosen, and cleared otherwise. Statuses 2 and 3 always clear the stored
                // password.
                if (messageStatus.equals("1")) {
                    LogUtils.d(TAG, "open door*****************");
                    _showToast(getString(R.string.open_door_processing));
                    handler.sendEmptyMessage(RINGINGTOOPEN);
                    if (isRemember) {
                        spUtil.putString("security password", password);
                    } else {
                        spUtil.putString("security password", "");
                    }

                } else if (messageStatus.equals("2")) {
                    _showToast(getString(R.string.open_door_unknown));
                    spUtil.putString("security password", "");
                } else if (messageStatus.equals("3")) {
                    _showToast(getString(R.string.open_door_wrong_password));
                    spUtil.putString("security password", "");  //密码错误，删除之前存储的密码

                }
            }
        } else if (notifyType != null && notifyType.equals("RST_OPERATION_PHONE")) {
            // This branch only logs the outcome. isMute and the button image were already changed
            // when the request was made.
            String operationType = (String) resultSet.getParameter("OPERATION_TYPE");
            if (operationType.equals("PHONE_OPERATION_TYPE_UNMUTECALL")) {
                LogUtils.d(TAG, "close mute");
            } else if (operationType.equals("PHONE_OPERATION_TYPE_MUTECALL")) {
                LogUtils.d(TAG, "open mute");
            }
        } else if (notifyType != null && notifyType.equals("RST_QUERY_ODP_DOOR")) {
            String doorID = (String) resultSet.getParameter("DOOR_ID");
            LogUtils.d(TAG, "doorID = " + doorID);
            LogUtils.d(TAG, "odpType = " + odpType);
            if (doorID.equals(String.valueOf(odpType))) {
                String doorStatus = (String) resultSet.getParameter("DOOR_STATUS");
                LogUtils.d(TAG, "doorStatus = " + doorStatus);
                // ODP queries report 1 as open and 2 as closed, the reverse of the BOD results
                // handled below.
                if (doorStatus.equals("1")) {    // Open=1; Close=2
                    LogUtils.d(TAG, "door open");
                    mBtn_LOpenDoor.setBackgroundResource(R.drawable.open_door_normal);
                } else if (doorStatus.equals("2")) {
                    LogUtils.d(TAG, "door close");
                    mBtn_LOpenDoor.setBackgroundResource(R.drawable.close_door_normal);
                }
            }
        } else if (notifyType != null && notifyType.equals("RST_OPEN_BOD_DOOR")) {  // BOD
            // For BOD open results, status 1 means closed and 2 means open. DOOR_RESULT 1 means
            // success and also triggers RINGINGTOOPEN; any other result shows the failure toast.
            String result = (String) resultSet.getParameter("DOOR_RESULT");
            String status = (String) resultSet.getParameter("DOOR_STATUS");
            LogUtils.d(TAG, "***result = " + result);
            LogUtils.d(TAG, "***status = " + status);
            String doorStatus = "";
            if (status.equals("1")) {
                doorStatus = "Closed";
                mBtn_LOpenDoor.setBackgroundResource(R.drawable.close_door_normal);
            } else if (status.equals("2")) {
                doorStatus = "Open";
                mBtn_LOpenDoor.setBackgroundResource(R.drawable.open_door_normal);
            }
            LogUtils.d(TAG, "doorStatus = " + doorStatus);
            if (result.equals("1")) {
                _showToast(getString(R.string.open_bop_success));
                handler.sendEmptyMessage(RINGINGTOOPEN);
            } else {
                _showToast(getString(R.string.open_bop_failed));
            }
        } else if (notifyType != null && notifyType.equals("RST_QUERY_BOD_DOOR")) {  // BOD
            // Only result 1 carries a door status, and it is applied when BOD_NUMBER matches
            // phoneNumber after trimming. Results 2, 3 and 4 are only logged.
            String result = (String) resultSet.getParameter("DOOR_RESULT");
            LogUtils.d(TAG, "result = " + result);
            if (result.equals("1")) {
                String bopNumber = (String) resultSet.getParameter("BOD_NUMBER");
                LogUtils.d(TAG, "**bopNumber = " + bopNumber);
                LogUtils.d(TAG, "**phoneNumber = " + phoneNumber);
                if (bopNumber.trim().equals(phoneNumber.trim())) {
                    String status = (String) resultSet.getParameter("DOOR_STATUS");
                    LogUtils.d(TAG, "doorStatus = " + status);
                    if (status.equals("1")) {    // Open=2; Close=1
                        LogUtils.d(TAG, "door close");
                        mBtn_LOpenDoor.setBackgroundResource(R.drawable.close_door_normal);
                    } else if (status.equals("2")) {
                        LogUtils.d(TAG, "door open");
                        mBtn_LOpenDoor.setBackgroundResource(R.drawable.open_door_normal);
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

            String str = (String) resultSet.getParameter("REGISTER_STATUS");
            // Any REGISTER_STATUS other than "1", including a missing one, counts as unregistered
            // and hangs up through the hang-up button.
            boolean isRegistered = "1".equals(str);
            LogUtils.d(TAG, "isRegistered=" + isRegistered);
            if (!isRegistered) {
                mBtn_LHungUp.performClick();
            }
        } else if (resultSet.getParameter("RESULT_TYPE").equals("RST_CHECK_PASSWORD")) {    //input pwd when open door
            if (resultSet != null) {
                String result = (String) resultSet.getParameter("CHECK_PASSWORD_RESULT");
                if ("1".equals(result)) {
                    monitorHomeGatePresenter.smpOpenODPDoor(String.valueOf(odpType), "");
                } else {
                    showPwdDialog();
                }
            }
        }
    }

    /**
     * When the screen stops during a call (phoneState not 0), this hangs up unless the keyguard is
     * restricting input or the stop comes from the portrait switch. The receiver from onStart is
     * unregistered on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        LogUtils.d(TAG, "Constants.phoneState =" + Constants.phoneState);
        if (Constants.phoneState != 0) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // A locked device stopping the activity does not end the call.
            boolean flag = keyguardManager.inKeyguardRestrictedInputMode();
            LogUtils.d("Dev", "flag = " + flag);
            if (!flag) {
                if (isClickSwitch == false) {
                    monitorHomeGatePresenter.hungUpCall(phoneNumber);
                } else {
                    isClickSwitch = false;
                }
            }
        }
        unregisterReceiver(mCloseSystemDialogsReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops capture requests into a controller whose views are going
        // away. The EventBus registration from _onCreate is dropped as well.
        cancelTimer();

        EventBus.getDefault().unregister((Object) this);

    }

    /**
     * Each frame is checked on a new thread, and the synchronized block makes the count-and-time
     * test atomic across overlapping frames. Example: after a click at t, callbacks exactly 1000
     * ms apart are accepted at t+2000, t+4000 and so on, because a gap of exactly 1000 fails the
     * strict test. After five accepted frames, the next one cancels the timer.
     */
    @Override
    public void onJpegCapture(final byte[] buffer, final int piclength) {
        LogUtils.d(TAG, "onJpegCapture");
        new Thread() {
            @Override
            public void run() {
                if (piclength > 0) {
                    if (iSExternalStorageAvailable()) {
                        synchronized (MonitorHomegateLandscapeActivity.this) {
                            if (storedPhotoNum < 5) {
                                if (System.currentTimeMillis() - startStoreTime > 1000) {
                                    startStoreTime = System.currentTimeMillis();
                                    if (isSnapshot && isClickScreenshot) {
                                        new StorePicThread(buffer, piclength).start();
                                    }
                                    storedPhotoNum++;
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
     * The running timer is cancelled first, so a restart replaces it. The first capture fires
     * immediately, then one every CAPTURE_TEMP_TIMER ms.
     */
    private void startTimer() {
        cancelTimer();
        mCaptureTimer = new Timer();
        mCaptureTimer.schedule(new captureTimer(), 0, CAPTURE_TEMP_TIMER);
    }

    /**
     * Clearing the field lets this be called again from onDestroy, startTimer or a frame thread
     * without acting on a cancelled Timer.
     */
    private void cancelTimer() {
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread. Each tick asks the controller for one JPEG, which is
     * delivered to onJpegCapture.
     */
    class captureTimer extends TimerTask {
        public void run() {
            tsiVideoController.capture(MonitorHomegateLandscapeActivity.this);
        }
    }

    /**
     * The timer starts as soon as video is ready, before any screenshot click. Those early frames
     * raise storedPhotoNum without being written, so after five of them the timer stops until a
     * click restarts it.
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
        startTimer();
    }

    /**
     * Holds one frame and writes it on its own thread, so the synchronized block in onJpegCapture
     * is not held during file I/O.
     */
    private class StorePicThread extends Thread {
        byte[] data;
        int len;

        public StorePicThread(byte[] data1, int len1) {
            setName("StorePicThread");
            data = data1;
            len = len1;
        }

        public void run() {
            storePhotoData(data, len);
        }
    }

    /**
     * Decodes the JPEG into a Bitmap and encodes it again at quality 100. The file is named from
     * the current time with the pattern yyyy-MM-dd-kk_mm_ss.jpg inside the album folder. The
     * folder is created if it is missing.
     */
    private void storePhotoData(byte[] data, int length) {
        LogUtils.d(TAG, "MonitorHomegateLandscapeActivitygo into storePhotos");
        String photoname;
        File ablumDir;
        Bitmap bitmap;
        long time = System.currentTimeMillis();
        try {
            photoname = Constants.VISITORABLUMDIRECTORY + "/" + DateFormat.format("yyyy-MM-dd", time) + "-" + DateFormat.format("kk_mm_ss", time) + ".jpg";
            LogUtils.d(TAG, "photoname is : " + photoname);
            ablumDir = new File(Constants.VISITORABLUMDIRECTORY);
            File visitorPhoto = new File(photoname);
            if (!ablumDir.exists()) {
                ablumDir.mkdirs();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full size; a null Bitmap from undecodable data ends in
            // the generic catch below.
            options.inSampleSize = 1;//图片的长宽都是原来的1/inSampleSize */
            bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(visitorPhoto));
            // If compress or flush throws, the finally blocks close the stream and delete the
            // partial file. The IOException then reaches the outer catch.
            boolean saved = false;
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                saved = true;
            } finally {
                try {
                    bos.close();
                } finally {
                    if (!saved) {
                        visitorPhoto.delete();
                    }
                }
            }

            // Marks a new visitor photo only for incoming calls whose state is not 0.
            if (TextUtils.equals(callType, INCOMINGCALL)) {
                if (Constants.phoneState != 0) {
                    SettingsUtil.setNewVisitorPhoto(true);
                }
            }
        } catch (IOException e) {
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
     * Returns true only for MEDIA_MOUNTED, so read-only or removed storage counts as unavailable.
     */
    public static boolean iSExternalStorageAvailable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The capacity is in KiB. The block size is turned into KiB and multiplied by the free block
     * count. Example: 4096-byte blocks give 4, and 20000 free blocks give 80000 KiB, which beats
     * 51200, so the result is true. Unmounted storage returns false.
     */
    private boolean isEnough(long capacity) {
        boolean b = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = EhomeApplication.getAppContext().getExternalFilesDir(null);
            StatFs statFs = new StatFs(sdcard.getPath());
            long blockSize = statFs.getBlockSize() / 1024;
            //获取block可用个数
            long availaBlock = statFs.getAvailableBlocks();
            if (availaBlock * blockSize > capacity) {
                b = true;
            }
        }
        return b;
    }


    /**
     * On API 28 and above, when the keyguard restricts input, only a notice dialog appears.
     * Otherwise a password dialog opens that cannot be cancelled, 300 dp wide or 450 dp on pads.
     * Confirming sends the password to smpOpenODPDoor, and the RST_OPEN_ODP_DOOR result later
     * decides whether the saved password and remember flag are stored.
     */
    private void showPwdDialog() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean flag = keyguardManager.inKeyguardRestrictedInputMode();
        LogUtils.d("Dev", "flag = " + flag);
        if (Build.VERSION.SDK_INT > 27) {
            if (flag) {
                new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setTitle(getString(R.string.dialog_hint))
                        .setMessage(getString(R.string.password_cannot_input))
                        .setPositiveButton(getString(R.string.dialog_ok), null)
                        .show();
                return;
            }
        }

        PasswordDialog pwdDialog = new PasswordDialog(this, 16, new PasswordDialog.ConfirmListener() {
            @Override
            public void confirm(String pwd, boolean isRemember) {
                monitorHomeGatePresenter.smpOpenODPDoor(String.valueOf(odpType), pwd);
                MonitorHomegateLandscapeActivity.this.isRemember = isRemember;
                password = pwd;
            }

            @Override
            public void pwdCancel() {
            }
        }, true);

        pwdDialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
        if (CommonUtils.isPad()) {
            pwdDialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 450), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        pwdDialog.show();
        // setCancelable(false) is applied after show, so the dialog is already on screen before it
        // stops being dismissable.
        pwdDialog.setCancelable(false);
    }


    /**
     * Back hangs up instead of just leaving, and the event is consumed. In state 4 the volume keys
     * adjust the voice-call stream with UI and a sound, and are consumed; otherwise they fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.d(TAG, "KeyEvent.KEYCODE_BACK");
                mBtn_LHungUp.performClick();
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (Constants.phoneState == 4) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (Constants.phoneState == 4) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
