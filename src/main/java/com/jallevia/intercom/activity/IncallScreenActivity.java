/*
 * Runs the intercom call screen for one outgoing or incoming call, chosen from the launching
 * intent's extras, and sends call actions through IncallScreenPresenter. initUI reads the extras,
 * wires the buttons, and sets up a WebView for type-1 camera pages and a TSIVideoController for
 * other camera types. It then either places the call or triggers auto answer. Call progress
 * arrives as TSIResultSet events on the EventBus main thread; onEvent switches between ringing,
 * connected, busy and idle layouts and finishes the activity on idle. Two main-thread runnables
 * bound the call's length (about 60 s to connect an outgoing call, about 600 s once connected),
 * and leaving through home, recent apps or onStop outside the keyguard also hangs up.
 */
package com.jallevia.intercom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.EhomeDialog;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.widget.MySeekBarDialog;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.presenter.IncallScreenPresenter;
import com.ixrovo.TSIResultSet;
import com.ixrovo.TSIVideoController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen call activity; the caller must put either OUTCALL_NUMBER (outgoing) or INCALL_NUMBER
 * (incoming) in the intent, plus CALL_TYPE set to INCOMINGCALL or OUTGOINGCALL.
 */
public class IncallScreenActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "IncallScreenActivity";
    /**
     * Extra keys and CALL_TYPE values; initUI, setCamera and onEvent compare
     * getIntent().getStringExtra(CALL_TYPE) against INCOMINGCALL and OUTGOINGCALL to pick layouts
     * and timers.
     */
    public static String INCOMINGCALL = "incomingcall";
    public static String OUTGOINGCALL = "outgoingcall";
    public static String BROADCAST_CALL = "broadcastcall";
    public static String OUTCALL_NUMBER = "outcall_number";
    public static String OUTCALL_NAME = "outcall_name";
    public static String INCALL_NUMBER = "incall_number";
    public static String INCALL_NAME = "incall_name";
    public static String CALL_TYPE = "call_type";
    public static String CAMERA_INFO = "camera_info";
    /**
     * Never assigned in this class; initUI reads it only for numbers starting with "H", passing it
     * to CommonUtils.getHouseHoldPhoneName.
     */
    public static TSIResultSet dialPlanTSIResult;
    /**
     * After initUI, phoneNumber holds the peer's number for either direction, and it is the number
     * passed to every hungUpCall and answerCall.
     */
    String phoneNumber, phoneName, inCallPhoneNumber, inCallPhoneName, cameraInfo;
    /**
     * UI elements
     **/
    private ImageButton mHungUpBtn;
    private ImageButton mMuteBtn;
    private ImageButton mHandsFreeBtn;
    private ImageButton mIncallHungUpBtn;
    private ImageButton mIncallAnswer;
    private TextView mPhoneName;
    private TextView mPhoneNumber;
    private TextView mCallStatus;
    private TextView mCallStatus2;
    private Chronometer mElapsedTime;
    private Chronometer mElapsedTime2;
    private TextView titleContent;
    private ImageView mPersonPicture;
    private FrameLayout mCameraPicture;
    private LinearLayout llMute;
    private LinearLayout mLL_outCall;
    private LinearLayout mLL_inCall;
    private AudioManager mAudioManager;
    /**
     * volatile because the hands-free click writes it on the UI thread while a short-lived worker
     * thread reads it to set the speakerphone.
     */
    private volatile boolean isSpeakerOn; // 免提状态
    private boolean isMute;      // 静音状态
    /**
     * Set by PHONE_STATE_BUSY; a following PHONE_STATE_IDLE then waits 2000 ms before finishing so
     * the busy text stays visible, and clears it afterwards.
     */
    private boolean isBusy = false; //对方忙
    private static final int MSG_TIMEOUT = 1;
    /**
     * Created on the thread that builds the activity, so its messages and posted runnables
     * (callRunnable, connectRunnable, the delayed busy finish) all run on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_TIMEOUT:
                    // 超时后关闭音量对话框
                    if (volumeDlg.isShowing())
                        volumeDlg.dismiss();
                    break;
            }
        }
    };
    private MySeekBarDialog volumeDlg;
    GLSurfaceView surface;
    /**
     * Built in initUI around surface and img; setCamera hands it the camera fields when the camera
     * type is not 1.
     */
    TSIVideoController tsiVideoController;
    ImageView img;
    private IncallScreenPresenter incallScreenPresenter;
    /**
     * Registered in onStart and unregistered in onStop; the two calls must stay paired, or
     * onStop's unregister throws for a receiver that was never registered.
     */
    BroadcastReceiver mCloseSystemDialogsReceiver;
    private WebView webcam;
    /**
     * cameraName, cameraPassword and cameraHost come from fields 1, 2 and 0 of the camera info in
     * setCamera; onReceivedHttpAuthRequest sends the name and password only to a host equal to
     * cameraHost.
     */
    public String cameraName;
    public String cameraPassword;
    private String cameraHost;
    private static final int TIMEOUT_DELAY = 4000;
    /**
     * isCamera picks which chronometer appears on connect (elapsedTime2 over the camera view,
     * elapsedTime otherwise); isConnect stops connectRunnable and lets setCamera show elapsedTime2
     * immediately.
     */
    boolean isCamera = false, isConnect = false;
    /**
     * Both counters tick once per second in the runnables below: 600 ticks bound a connected call,
     * 60 ticks bound waiting for an outgoing call to connect.
     */
    int count = 600, countNoConnect = 60;//10分钟
    /**
     * Set only on PHONE_STATE_IDLE; once true, callRunnable returns without rescheduling or
     * hanging up.
     */
    boolean isEndCall = false;// 未接通、接电话时长到时间，都会进入挂断请求。接通后再进入未接听的逻辑，就不要了。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate task id = " + this.getTaskId());
        // Lets the call screen appear over the lock screen, dismiss a non-secure keyguard and keep
        // the display on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_incall_screen);
        // Registered before initUI places or answers the call, so status events raised by makeCall
        // or autoAnswer reach onEvent.
        EventBus.getDefault().register(this);
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        incallScreenPresenter = new IncallScreenPresenter();
        initUI();
    }

    /**
     * Binds the views and configures the camera WebView. It then resolves direction and peer
     * number from the extras, starts or answers the call, and picks the avatar and display name
     * from the number's first letter.
     */
    public void initUI() {
        mPhoneName = (TextView) findViewById(R.id.name);
        mPhoneNumber = (TextView) findViewById(R.id.number);
        mPersonPicture = (ImageView) findViewById(R.id.person_picture);
        mCameraPicture = (FrameLayout) findViewById(R.id.fl_camera_picture);
        surface = (GLSurfaceView) findViewById(R.id.imageview_call_info);
        img = (ImageView) findViewById(R.id.imageview);
        tsiVideoController = new TSIVideoController(surface, img);
        llMute = (LinearLayout) findViewById(R.id.mute_ll);
        mMuteBtn = (ImageButton) findViewById(R.id.mute);
        mMuteBtn.setOnClickListener(this);
        mHungUpBtn = (ImageButton) findViewById(R.id.hang_up);
        mHungUpBtn.setOnClickListener(this);
        mHandsFreeBtn = (ImageButton) findViewById(R.id.hands_free);
        mHandsFreeBtn.setOnClickListener(this);
        mCallStatus = (TextView) findViewById(R.id.call_status);
        mCallStatus2 = (TextView) findViewById(R.id.call_status2);
        mElapsedTime = (Chronometer) findViewById(R.id.elapsedTime);
        mElapsedTime2 = (Chronometer) findViewById(R.id.elapsedTime2);
        mLL_outCall = (LinearLayout) findViewById(R.id.fl_bottom_outcall);
        mLL_inCall = (LinearLayout) findViewById(R.id.fl_bottom_incall);
        // Incoming calls hide both status texts; outgoing calls start connectRunnable one second
        // later. If CALL_TYPE matches neither, neither happens.
        if (INCOMINGCALL.equals(getIntent().getStringExtra(CALL_TYPE))) {
            mCallStatus.setVisibility(View.GONE);
            mCallStatus2.setVisibility(View.GONE);
        } else if (OUTGOINGCALL.equals(getIntent().getStringExtra(CALL_TYPE))) {
            mHandler.postDelayed(connectRunnable, 1000);
        }
        mIncallHungUpBtn = (ImageButton) findViewById(R.id.incall_hang_up);
        mIncallHungUpBtn.setOnClickListener(this);
        mIncallAnswer = (ImageButton) findViewById(R.id.incall_answer);
        mIncallAnswer.setOnClickListener(this);
        this.webcam = ((WebView) findViewById(R.id.call_card_webcam));
        WebSettings webSettings = webcam.getSettings();
        // Caps the WebView application cache at 5,000,000 bytes.
        webSettings.setAppCacheMaxSize(5 * 1000 * 1000);
        // JavaScript is enabled for the camera page while file and file-URL access stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        webcam.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                LogUtils.d(TAG, "onReceivedSslError");

                AlertDialog.Builder builder = new AlertDialog.Builder(IncallScreenActivity.this);

                String message = EhomeApplication.getAppContext().getString(R.string.SSL_Certificate_Error2);
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = EhomeApplication.getAppContext().getString(R.string.SSL_UNTRUSTED);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = EhomeApplication.getAppContext().getString(R.string.SSL_EXPIRED);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = EhomeApplication.getAppContext().getString(R.string.SSL_IDMISMATCH);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = EhomeApplication.getAppContext().getString(R.string.SSL_NOTYETVALID);
                        break;
                }

                message += EhomeApplication.getAppContext().getString(R.string.continue_or_not);

                builder.setTitle(EhomeApplication.getAppContext().getString(R.string.SSL_Certificate_Error));
                builder.setMessage(message);
                builder.setPositiveButton(EhomeApplication.getAppContext().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(EhomeApplication.getAppContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                String username = null;
                String password = null;
                if (handler.useHttpAuthUsernamePassword() && view != null) {
                    String[] usernandPassword = view.getHttpAuthUsernamePassword(host, realm);
                    // Stored credentials count only when both user name and password are present
                    // as a two-element array.
                    if (usernandPassword != null && usernandPassword.length == 2) {
                        username = usernandPassword[0];
                        password = usernandPassword[1];
                    }
                }
                if (username != null && password != null) {
                    handler.proceed(username, password);
                    return;
                } else {
                    LogUtils.d("IncallScreenActivity", "cameraName = " + cameraName + ",cameraPassword = ***");
                }

                // 使用摄像头配置的用户名密码
                if (cameraHost != null && cameraHost.equalsIgnoreCase(host)) {
                    handler.proceed(cameraName, cameraPassword);
                } else {
                    handler.cancel();
                }
            }

            // Asks the user for a user name and password and stores them in the WebView under host
            // and realm, so later challenges are met by the stored-credential step in
            // onReceivedHttpAuthRequest. It then proceeds; the negative button cancels the request
            // instead.
            private void showHttpAuthDialog(final WebView view, final HttpAuthHandler handler, final String host,
                                            final String realm) {
                LayoutInflater li = LayoutInflater.from(IncallScreenActivity.this);
                final View dialogView = li.inflate(R.layout.httpauth_dialog, null);

                final EditText edittextName = (EditText) dialogView.findViewById(R.id.http_auth_name);
                final EditText edittextPassword = (EditText) dialogView.findViewById(R.id.http_auth_password);

                final EhomeDialog dialog = new EhomeDialog(IncallScreenActivity.this, dialogView);
                dialog.setTitle(R.string.httpauth_titile)
                        .setOnPositiveClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String username = edittextName.getText().toString();
                                String password = edittextPassword.getText().toString();
                                view.setHttpAuthUsernamePassword(host, realm, username, password);
                                handler.proceed(username, password);
                                dialog.dimiss();
                            }
                        }).setOnNegativeButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        dialog.dimiss();
                    }
                }).show();
            }

        });

        webcam.setWebChromeClient(new WebChromeClient() {

            //onJsAlert()方法是用來顯示網頁的一般性訊息用的
            public boolean onJsAlert(WebView view, String url, String message,
                                     final android.webkit.JsResult result) {
                // The dialog is not cancelable, so the page's alert is released only through OK
                // calling result.confirm.
                AlertDialog.Builder b = new AlertDialog.Builder(IncallScreenActivity.this);
                b.setTitle("hint");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            //這個方法是用來顯示Javascript交互式的訊息提示框用的
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final android.webkit.JsResult result) {
                // OK and Cancel map to the true and false result the page's confirm() receives;
                // with cancel disabled one of them must be pressed.
                AlertDialog.Builder b = new AlertDialog.Builder(IncallScreenActivity.this);
                b.setTitle("hint");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                b.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            //這個方法是用來顯示Javascript交互式的訊息提示框用的
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Shows the page's message with an edit field preset to defaultValue and returns
                // the edited text on OK. This dialog stays cancelable, so the cancel listener also
                // resolves the result when it is dismissed with back.
                LayoutInflater li = LayoutInflater.from(IncallScreenActivity.this);
                final View dialogview = li.inflate(R.layout.prom_dialog,
                        null);
                final TextView TextView_PROM = (TextView) dialogview
                        .findViewById(R.id.TextView_PROM);
                TextView_PROM.setText(message);
                final EditText edittext_PROM = (EditText) dialogview
                        .findViewById(R.id.EditText_PROM);
                edittext_PROM.setText(defaultValue);
                AlertDialog.Builder builder = new AlertDialog.Builder(IncallScreenActivity.this);
                builder.setTitle("hint");
                builder.setView(dialogview);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String textValue = edittext_PROM.getText().toString();
                                result.confirm(textValue);
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress 0–100 is scaled by 100 onto the window progress range 0–10000;
                // for example 50 becomes 5000.
                IncallScreenActivity.this.getWindow().setFeatureInt(
                        Window.FEATURE_PROGRESS, newProgress * 100);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The loaded page's title becomes the activity title.
                IncallScreenActivity.this.setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });


        // Outgoing extras take priority: an empty or missing OUTCALL_NUMBER marks the call as
        // incoming.
        phoneNumber = getIntent().getStringExtra(OUTCALL_NUMBER);        // 呼出电话
        inCallPhoneNumber = getIntent().getStringExtra(INCALL_NUMBER);  // 来电
        phoneName = getIntent().getStringExtra(OUTCALL_NAME);
        inCallPhoneName = getIntent().getStringExtra(INCALL_NAME);
        cameraInfo = getIntent().getStringExtra(CAMERA_INFO);
        LogUtils.d(TAG, "phoneNumber=" + phoneNumber);
        LogUtils.d(TAG, "inCallPhoneNumber=" + inCallPhoneNumber);
        // For incoming calls the incoming number and name replace the outgoing ones, the bound
        // camera is shown if CAMERA_INFO was sent, and auto answer is requested last. Either this
        // branch or the other must leave phoneNumber non-null, because it is dereferenced right
        // below.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            mLL_outCall.setVisibility(View.GONE);
            mLL_inCall.setVisibility(View.VISIBLE);
            phoneNumber = inCallPhoneNumber;
            phoneName = inCallPhoneName;
            if (cameraInfo != null) {
                LogUtils.d(TAG, "cameraInfo length = " + cameraInfo.length());
                setCamera(cameraInfo);
            }
            RegisterService.autoAnswer();
        } else {
            mLL_outCall.setVisibility(View.VISIBLE);
            mLL_inCall.setVisibility(View.GONE);
            // For outgoing calls only the hang-up, mute and hands-free row is shown, and the
            // presenter dials the number.
            incallScreenPresenter.makeCall(phoneNumber);
        }
        // The avatar follows the number's first letter: "S" uses the management-centre image, "H"
        // the household image, and anything else the extension image.
        if (phoneNumber.startsWith("S")) {
            mPersonPicture.setImageResource(R.drawable.call_manager_center);
        } else if (phoneNumber.startsWith("H")) {
            mPersonPicture.setImageResource(R.drawable.call_household);
        } else {
            mPersonPicture.setImageResource(R.drawable.call_extension);
        }
        // Display name lookup by prefix. "H" goes through the dial plan. "S" uses
        // RegisterService.numberNames, else the guard string. "E" and "B" use fixed strings. Other
        // numbers use numberNames, else the raw number. Example: "S01" missing from numberNames
        // shows guard_call_number; "1203" missing shows "1203".
        String houseHoldPhoneName;
        if (phoneNumber.startsWith("H")) {
            houseHoldPhoneName = CommonUtils.getHouseHoldPhoneName(dialPlanTSIResult, phoneNumber);
        } else {
            if (phoneNumber.startsWith("S")) {
                if (RegisterService.numberNames.containsKey(phoneNumber)) {
                    houseHoldPhoneName = RegisterService.numberNames.get(phoneNumber);
                } else {
                    houseHoldPhoneName = getString(R.string.guard_call_number);
                }
            } else if (phoneNumber.startsWith("E")) {
                houseHoldPhoneName = getString(R.string.urgency_call_number);
            } else if (phoneNumber.startsWith("B")) {
                houseHoldPhoneName = getString(R.string.building_outdoor_number);
            } else if (RegisterService.numberNames.containsKey(phoneNumber)) {
                houseHoldPhoneName = RegisterService.numberNames.get(phoneNumber);
            } else {
                houseHoldPhoneName = phoneNumber;
            }
        }
        // phoneName keeps a name passed in the extras, but the name view always shows
        // houseHoldPhoneName.
        if (phoneName == null) {
            phoneName = houseHoldPhoneName;
        }
        mPhoneNumber.setText(phoneNumber);
        mPhoneName.setText(houseHoldPhoneName);
    }

    /**
     * Parses camera info of six semicolon-separated fields (host;user;password;port;type;channel)
     * and switches between camera view and person picture. The split limit of -1 keeps trailing
     * empty fields, so "h;u;p;80;0;" still yields six fields with an empty channel. A non-numeric
     * type field throws, and the catch below swallows it after earlier visibility changes are
     * already applied.
     */
    public void setCamera(String cameraInfo) {
        try {
            String[] cameraInfoArr = cameraInfo.split(";", -1);
            LogUtils.d(TAG, "cameraInfoArr.length=" + cameraInfoArr.length);
            if (cameraInfoArr != null && cameraInfoArr.length == 6 && !TextUtils.isEmpty(cameraInfoArr[0])) {//如果有摄像头就显示摄像头
                LogUtils.d(TAG, "show camera pic");
                // When camera info arrives with the connected event, isConnect is already true, so
                // the camera-side chronometer appears at once.
                if (isConnect) {
                    mElapsedTime2.setVisibility(View.VISIBLE);
                }
                // The second status text is shown only while the second chronometer is hidden, so
                // the two never overlap on the camera view.
                if (mElapsedTime2.getVisibility() == View.VISIBLE) {
                    mCallStatus2.setVisibility(View.GONE);
                } else {
                    mCallStatus2.setVisibility(View.VISIBLE);
                }
                isCamera = true;
                mElapsedTime.setVisibility(View.GONE);
                mCallStatus.setVisibility(View.GONE);
                mPersonPicture.setVisibility(View.GONE);
                String host = cameraInfoArr[0];
                String username = cameraInfoArr[1];
                cameraName = cameraInfoArr[1];
                String password = cameraInfoArr[2];
                cameraPassword = cameraInfoArr[2];
                String port = cameraInfoArr[3];
                // The stored type is zero-based; adding 1 makes "0" select the WebView page (type
                // 1), while every other value is passed to the video controller as type+1.
                int cameraTypeNum = Integer.parseInt(cameraInfoArr[4]) + 1;
                String channel = cameraInfoArr[5];
                if (cameraTypeNum == 1) {
                    webcam.setVisibility(View.VISIBLE);
                    surface.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    // Host cannot be empty here because of the check above, so this test in
                    // practice guards an empty port; with one, the WebView is shown but nothing is
                    // loaded.
                    if (host != null && port != null && !"".equalsIgnoreCase(host) && !"".equalsIgnoreCase(port)) {
                        cameraHost = host;
                        String addr = "http://" + host + ":" + port + "/";
                        LogUtils.d(TAG, "addr=" + addr);
                        webcam.loadUrl(addr);
                    }
                } else {
                    webcam.setVisibility(View.GONE);
                    surface.setVisibility(View.VISIBLE);
                    img.setVisibility(View.VISIBLE);
                    tsiVideoController.setCameraInfo(cameraTypeNum, host, port, username, password, channel);
                }
            } else {//否则就显示名字
                // Fewer or more than six fields, or an empty host, fall back to the person-picture
                // layout with the first chronometer and status text.
                isCamera = false;
                LogUtils.d(TAG, "show person pic");
                webcam.setVisibility(View.GONE);
                surface.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                mElapsedTime2.setVisibility(View.GONE);
                mCallStatus2.setVisibility(View.GONE);
                mElapsedTime.setVisibility(View.VISIBLE);
                mCallStatus.setVisibility(View.VISIBLE);
                mPersonPicture.setVisibility(View.VISIBLE);
            }
            // Whatever layout was chosen, incoming calls never show either status text.
            if (INCOMINGCALL.equals(getIntent().getStringExtra(CALL_TYPE))) {
                mCallStatus.setVisibility(View.GONE);
                mCallStatus2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Watches ACTION_CLOSE_SYSTEM_DIALOGS so pressing home or recent apps during the call
        // hangs it up.
        IntentFilter s_intentFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        registerReceiver(mCloseSystemDialogsReceiver, s_intentFilter);

        super.onStart();
    }


    /**
     * Handles call and registration notifications from the SIP layer on the main thread. Because
     * delivery is already on the main thread, each runOnUiThread block below runs immediately
     * rather than being queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TSIResultSet resultSet) {
        String resultType = (String) resultSet.getParameter("RESULT_TYPE");
        if (resultType != null && resultType.equals("RST_NOTIFY_CALL_STATUS_CHANGE")) {
            String callStatus = (String) resultSet.getParameter("PHONE_STATE");
            LogUtils.d(TAG, "phoneState=" + callStatus);
            switch (callStatus) {
                // On connect the chronometers restart from zero, mute becomes usable and isConnect
                // ends connectRunnable. count returns to 600 and callRunnable is removed before
                // reposting, so a repeated connected event restarts one 600-second chain instead
                // of adding a second.
                case "PHONE_STATE_CONNECTED":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (OUTGOINGCALL.equals(getIntent().getStringExtra(CALL_TYPE))) {
                                mCallStatus.setVisibility(View.GONE);
                                mCallStatus2.setVisibility(View.GONE);
                                mElapsedTime.setBase(SystemClock.elapsedRealtime());
                                mElapsedTime.start();
                                mElapsedTime2.setBase(SystemClock.elapsedRealtime());
                                mElapsedTime2.start();
                            } else if (INCOMINGCALL.equals(getIntent().getStringExtra(CALL_TYPE))) {
                                mLL_outCall.setVisibility(View.VISIBLE);
                                mLL_inCall.setVisibility(View.GONE);
                                mCallStatus.setVisibility(View.GONE);
                                mCallStatus2.setVisibility(View.GONE);
                                mElapsedTime.setBase(SystemClock.elapsedRealtime());
                                mElapsedTime.start();
                                mElapsedTime2.setBase(SystemClock.elapsedRealtime());
                                mElapsedTime2.start();
                            }
                            if (isCamera) {
                                mElapsedTime2.setVisibility(View.VISIBLE);
                            } else {
                                mElapsedTime.setVisibility(View.VISIBLE);
                            }
                            llMute.setVisibility(View.VISIBLE);
                            isConnect = true;
                            count = 600;
                            mHandler.removeCallbacks(callRunnable);
                            mHandler.postDelayed(callRunnable, 1000);
                            mMuteBtn.setEnabled(true);
                        }
                    });
                    // The block above has already run, so isConnect is true when setCamera applies
                    // camera info carried by the connected event.
                    String cameraInfo = (String) resultSet.getParameter("PHONE_BIND_CAMERA_INFO");
                    if (cameraInfo != null)
                        setCamera(cameraInfo);
                    break;
                case "PHONE_STATE_BUSY":
                    isBusy = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallStatus.setVisibility(View.VISIBLE);
                            mCallStatus.setText(EhomeApplication.getAppContext().getString(R.string.community_call_user_busy));
                        }
                    });
                    break;
                // Ending the call brings MainActivity forward with the saved fragment index only
                // if it is still in the stack, finishes this screen and forces the speakerphone
                // off. After a busy signal the same steps wait 2000 ms.
                case "PHONE_STATE_IDLE":
                    if (isBusy) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isEndCall = true;
                                if (EhomeApplication.isMainActivityInStack()) {
                                    Intent intent = new Intent(IncallScreenActivity.this, MainActivity.class);
                                    intent.putExtra("newMessage", MainActivity.fragmentIndex);
                                    IncallScreenActivity.this.startActivity(intent);
                                }
                                IncallScreenActivity.this.finish();
                                if (mAudioManager.isSpeakerphoneOn()) {
                                    mAudioManager.setSpeakerphoneOn(false);
                                }
                                isSpeakerOn = false;
                                isBusy = false;
                            }
                        }, 2000);

                    } else {
                        isEndCall = true;
                        if (EhomeApplication.isMainActivityInStack()) {
                            Intent intent = new Intent(IncallScreenActivity.this, MainActivity.class);
                            intent.putExtra("newMessage", MainActivity.fragmentIndex);
                            IncallScreenActivity.this.startActivity(intent);
                        }
                        IncallScreenActivity.this.finish();
                        if (mAudioManager.isSpeakerphoneOn()) {
                            mAudioManager.setSpeakerphoneOn(false);
                        }
                        isSpeakerOn = false;
                    }

                    break;
                // Mute is disabled while ringing and re-enabled only by the connected event.
                case "PHONE_STATE_WAITANSWER":
                    mMuteBtn.setEnabled(false);
                    break;
            }
        } else if (resultType != null && resultType.equals("RST_NOTIFY_REGISTER_STATUS_CHANGE")) {
            String phoneRegistered = (String) resultSet.getParameter("REGISTER_STATUS");
            if (!"1".equals(phoneRegistered)) {
                incallScreenPresenter.hungUpCall(phoneNumber);
            }
        }
    }

    /**
     * Hangs up when the screen stops while Constants.phoneState is non-zero, unless the keyguard
     * is in restricted input mode. Locking the device therefore keeps the call, while switching
     * away ends it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        LogUtils.d(TAG, "Constants.phoneState =" + Constants.phoneState);
        if (Constants.phoneState != 0) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            boolean flag = km.inKeyguardRestrictedInputMode();
            LogUtils.d("Vincent", "flag = " + flag);
            if (!flag) {
                incallScreenPresenter.hungUpCall(phoneNumber);
            }
        }
        // Balances the registerReceiver in onStart.
        unregisterReceiver(mCloseSystemDialogsReceiver);
    }


    /**
     * 监听系统对话框关闭广播的Receiver
     */
    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system puts the reason in the "reason" extra; both spellings of the recent-apps
            // value are accepted, and any other reason is ignored.
            String reason = intent.getStringExtra("reason");
            LogUtils.d(TAG,
                    "CloseSystemDialogsIntentReceiver reason is " + reason);

            // 监听最近运行的应用程序dialog关闭情况
            if ("homekey".equals(reason) || "recentapps".equals(reason) || "recentApps".equals(reason)) {
                incallScreenPresenter.hungUpCall(phoneNumber);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and closes the volume dialog and its pending timeout. The
        // WebView is detached from its parent before destroy. MainActivity is reopened when
        // CommonUtils.isBackground reports true, and both countdowns are removed so neither can
        // hang up after the screen is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (volumeDlg != null && volumeDlg.isShowing()) {
            volumeDlg.cancel();
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_TIMEOUT)) {
                mHandler.removeMessages(MSG_TIMEOUT);
            }
        }
        webcam.setVisibility(View.GONE);
        if (webcam != null && webcam.getParent() != null) {
            ((ViewGroup) webcam.getParent()).removeView(webcam);
            webcam.destroy();
            webcam = null;
        }
        if (CommonUtils.isBackground(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Without these removals a pending callRunnable or connectRunnable would still run on the
        // handler and call hungUpCall for a destroyed screen.
        mHandler.removeCallbacks(callRunnable);
        mHandler.removeCallbacks(connectRunnable);
    }

    @Override
    public void onClick(View v) {
        // Both hang-up buttons share one branch; the screen itself closes only when the resulting
        // idle event arrives.
        switch (v.getId()) {
            case R.id.hang_up:
            case R.id.incall_hang_up:// 挂断电话
                incallScreenPresenter.hungUpCall(phoneNumber);
                break;
            case R.id.incall_answer:// 接电话
                incallScreenPresenter.answerCall(phoneNumber);
                break;
            case R.id.hands_free:// 免提
                LogUtils.d("IncallScreenActivity", "Before: mAudioManager.isSpeakerphoneOn() is " + this.mAudioManager.isSpeakerphoneOn());
                // The flag and button image flip at once on the UI thread, while the worker thread
                // below reads the flag 100 ms later. After two quick taps the speaker therefore
                // follows the last tap.
                if (this.isSpeakerOn) {
                    this.mHandsFreeBtn.setBackgroundResource(R.drawable.hand_free_nor);
                    this.isSpeakerOn = false;
                    Toast.makeText(this, getString(R.string.hands_free_off), Toast.LENGTH_SHORT).show();
                } else {
                    this.mHandsFreeBtn.setBackgroundResource(R.drawable.hand_free_pre);
                    this.isSpeakerOn = true;
                    Toast.makeText(this, getString(R.string.hands_free_on), Toast.LENGTH_SHORT).show();
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // After a 100 ms delay on a worker thread the speakerphone follows
                        // isSpeakerOn, as the button image does.
                        IncallScreenActivity.this.mAudioManager.setSpeakerphoneOn(IncallScreenActivity.this.isSpeakerOn);
                        LogUtils.d("IncallScreenActivity", "After: am.isSpeakerphoneOn() is " + IncallScreenActivity.this.mAudioManager.isSpeakerphoneOn());
                    }
                }).start();

                break;
            case R.id.mute:// 麦克风静音
                // isMute flips first, then the presenter mutes or unmutes and the icon follows the
                // new state; the initial state is unmuted.
                if (!isMute) {
                    isMute = !isMute;
                    incallScreenPresenter.muteCall();
                    mMuteBtn.setImageResource(R.drawable.intercom_mute_sel);
                    Toast.makeText(this, getString(R.string.open_mute), Toast.LENGTH_SHORT).show();
                } else {
                    isMute = !isMute;
                    incallScreenPresenter.unMuteCall();
                    mMuteBtn.setImageResource(R.drawable.intercom_mute_nor);
                    Toast.makeText(this, getString(R.string.close_mute), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back never finishes the activity directly; it performs the same hang-up as the
            // incall hang-up button and consumes the key.
            case KeyEvent.KEYCODE_BACK:
                LogUtils.d(TAG, "KeyEvent.KEYCODE_BACK");
                mIncallHungUpBtn.performClick();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys change the voice-call stream only when Constants.phoneState equals
                // 4, showing the system volume UI and a feedback sound. In any other state the key
                // falls through to default handling.
                if (Constants.phoneState == 4) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (Constants.phoneState == 4) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bounds a connected call. onEvent posts it 1 s after connect with count at 600. Each run
     * decrements first, then stops silently if the call already ended. Otherwise it reposts while
     * count stays above 0, so the 600th run, about 600 s after connect, finds 0 and hangs up.
     */
    Runnable callRunnable = new Runnable() {

        @Override
        public void run() {
            count = count - 1;
            Log.i("call", "*****" + count);
            if (isEndCall) return;
            if (count > 0) {
                mHandler.postDelayed(callRunnable, 1000);
            } else {
                incallScreenPresenter.hungUpCall(phoneNumber);
                Log.e("call", "结束 ");
            }
        }
    };
    /**
     * Bounds waiting for an outgoing call, started by initUI one second after creation. Each run
     * decrements countNoConnect and stops once isConnect is true. Otherwise it reposts itself, so
     * after 60 runs, about 60 s, it hangs up; countNoConnect is never reset.
     */
    Runnable connectRunnable = new Runnable() {

        @Override
        public void run() {
            countNoConnect = countNoConnect - 1;
            Log.i("connect", "*****" + countNoConnect);
            if (isConnect) return;
            if (countNoConnect > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                incallScreenPresenter.hungUpCall(phoneNumber);
                // Clears any other pending copy of this runnable so no further tick can issue a
                // second hang-up.
                mHandler.removeCallbacks(this);
                Log.e("connect", "结束 ");
            }
        }
    };
}
