/*
 * Shows a camera's live video full-screen, lets the user pan and pinch-zoom the image, and turns
 * fling gestures into move commands sent to the camera. Connection details come from the launching
 * intent's extras and go to a video controller, whose ready callback hides the animated
 * "connecting" text. The handler handStopCmd drives both that text animation and, for camera type
 * 5, the stop command sent 500 ms after a fling. Touch state set in onTouch (mode, isInitSize)
 * decides whether a fling sends a command, and each command goes out on its own thread through the
 * presenter. The screen closes when a three-minute timer fires (if timing is enabled), or when a
 * call or alarm event arrives.
 */
package com.jallevia.monitor.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.monitor.presenter.MonitorCameraPresenter;
import com.jallevia.monitor.view.MonitorCameraView;
import com.ixrovo.TSIResultSet;
import com.ixrovo.TSIVideoController;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorCameraActivity extends BaseActivity<MonitorCameraView,MonitorCameraPresenter> implements TSIVideoController.IVideoStatusListener,
        View.OnTouchListener, GestureDetector.OnGestureListener,MonitorCameraView {

    private final static String TAG = "MonitorCameraActivity";
    private Object mutexFullScreen = new Object();

    ImageView img;
    GLSurfaceView surface;
    TSIVideoController tsiVideoController;
    /**
     * Static lock, so it is shared by every instance; onFling holds it while it checks touch state
     * and sets direct.
     */
    private static Object mutex = new Object();
    private TextView titleContent;
    private TextView txtConnecting;
    private ImageButton headerLeftBtn;
    private TextView headerLeftTxt;
    private ImageButton headerRightBtn;
    private TextView headerRightTxt;

    /**
     * True while the image is at its original size. A pinch zoom clears it and a double tap sets
     * it again. Flings send commands only while it is true, and drags pan only while it is false.
     */
    private boolean isInitSize = true;

    /**
     * Single-shot timer that closes the screen; onStart replaces it and onDestroy cancels it.
     */
    private Timer phoneTimer = null;

    // 电话定时器
    class MyTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own background thread, not the main thread.
         */
        public void run() {
            Log.d(TAG, "Time OUT Monitor IP Camera======");
            finish();
        }
    };

    String camName = "";
    String ip = "";
    String name = "";
    String passwd = "";
    String port = "";
    String url = "";
    /**
     * Overwritten in _onCreate from the extras; the value 5 turns on speed values, diagonal flings
     * and the automatic stop commands.
     */
    int cameraType = 2;
    private MonitorCameraPresenter monitorCameraPresenter;


    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView so the screen stays on and is full-screen
        // from the first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_monitor_camera, true, "摄像机");

        // Registration lets onEvent receive call and alarm results; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = this.getIntent();
        // The extras bundle must be present, because the reads below use it directly.
        Bundle bundle = intent.getExtras();
        camName = bundle.getString("name");
        ip = bundle.getString("ip");
        port = bundle.getString("port");
        name = bundle.getString("adminname");
        passwd = bundle.getString("adminpwd");
        // Read as a byte under the key "camera type" and widened to int; Bundle.getByte returns 0
        // when the key is missing.
        cameraType = bundle.getByte("camera type");
        url = bundle.getString("url");
        LogUtils.d(TAG, "ip = " + ip + ",  port = " + port + ", name = " + name + ", url = " + url + ", cameraType = " + cameraType);
        // This is the presenter instance that createThreadToSendCMD uses for every camera command.
        monitorCameraPresenter = new MonitorCameraPresenter();
        initUI();
    }
    @Override
    protected MonitorCameraPresenter _onCreatePresenter() {
        return new MonitorCameraPresenter();
    }

    /**
     * Binds the views and sets the title, falling back to a string resource when the camera name
     * is null or empty. Then it builds the video controller on the GL surface and image view,
     * hooks up touch and gesture handling, and starts the connecting-dots animation after 500 ms.
     */
    private void initUI() {
        setHomeTxtVisibility(View.INVISIBLE);
        setHomeBtnVisibility(View.INVISIBLE);
        titleContent = (TextView) findViewById(R.id.layout_header_center_tv);
        if (!TextUtils.isEmpty(camName)) {
            titleContent.setText(camName);
        } else {
            titleContent.setText(getString(R.string.camera_picture));
        }

        txtConnecting = (TextView) findViewById(R.id.txt_connecting);
        surface = (GLSurfaceView) findViewById(R.id.imageview_monitor_info);
        img = (ImageView) findViewById(R.id.imageview_monitor);
        tsiVideoController = new TSIVideoController(surface,img);

        tsiVideoController.setCameraInfo(cameraType, ip, port, name, passwd, url);
        // Touches on the image go to onTouch, which also feeds gd so that onFling fires.
        img.setOnTouchListener(this);
        gd = new GestureDetector(this);
        tsiVideoController.setVideoStatisListener(this);
        // Starts a loop of UPDATE_CONNECTING messages that reschedules itself until it is removed.
        handStopCmd.sendEmptyMessageDelayed(UPDATE_CONNECTING, 500);
    }

    @Override
    protected void onStart() {
        // Any earlier timer is cancelled first, so each return to the screen restarts one 180000
        // ms (3 × 60 × 1000) countdown instead of stacking timers.
        super.onStart();
        if (phoneTimer != null) {
            phoneTimer.cancel();
            phoneTimer = null;
        }
        if (Constants.isTimingNeed) {
            phoneTimer = new Timer();
            MyTimerTask mTimerTask = new MyTimerTask();
            phoneTimer.schedule(mTimerTask, 3 * 60 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing UPDATE_CONNECTING ends the self-rescheduling text loop once the screen is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handStopCmd.removeMessages(UPDATE_CONNECTING);
        if (phoneTimer != null) {
            phoneTimer.cancel();
            phoneTimer = null;
        }
    }

    @Override
    public void onVideoReady() {
        // The check and removeMessages run on the calling thread, and only the view change is
        // posted to the UI thread. Once the text is gone, later ready calls do nothing.
        LogUtils.d(TAG, "onVideoReady");
        if (txtConnecting.getVisibility()==View.VISIBLE) {
            handStopCmd.removeMessages(UPDATE_CONNECTING);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtConnecting.setVisibility(View.GONE);
                }
            });
        }
    }

    public static final int UPDATE_CONNECTING = 0x1000;
    public static final int STOP_CONNECTING = 0x1001;
    /**
     * Message sent 500 ms after a type-5 fling; the handler then sends the end command that
     * matches direct.
     */
    private static final int STOP_CMD = 0;
    /**
     * Created during construction on the main thread, so this Handler and all its messages run on
     * the main looper.
     */
    Handler handStopCmd = new Handler() {
        @Override

       public void handleMessage(android.os.Message msg) {
            // Each value of direct maps to one end command. Up, down, left and right call the
            // matching ...LongClickEnd method, which sends 1, 3, 5 or 7. The diagonals 5 to 8 send
            // 9, 11, 13 or 15, one more than the byte their fling sent (8, 10, 12, 14).
            if (msg.what == STOP_CMD) {
                LogUtils.d(TAG, "*****handStopCmd direct = "+direct);
                switch (direct) {
                    case  1:
                        onUpLongClickEnd();
                        break;
                    case  2:
                        onDownLongClickEnd();
                        break;
                    case  3:
                        onLeftLongClickEnd();
                        break;
                    case  4:
                        onRightLongClickEnd();
                        break;
                    case  5:
                        createThreadToSendCMD((byte) 9);
                        break;
                    case  6:
                        createThreadToSendCMD((byte) 11);
                        break;
                    case  7:
                        createThreadToSendCMD((byte) 13);
                        break;
                    case  8:
                        createThreadToSendCMD((byte) 15);
                        break;
                }
            }
            if (msg.what == UPDATE_CONNECTING) {
                LogUtils.d(TAG, "UPDATE_CONNECTING");
                String txtNow = txtConnecting.getText().toString();
                // The text gains one dot every 500 ms. When it reaches the base text plus "...",
                // it resets to the base text, so "C" runs "C.", "C..", "C...", "C".
                if (txtNow.equalsIgnoreCase(getString(R.string.connecting) + "...")) {
                    txtConnecting.setText(getString(R.string.connecting));
                } else {
                    txtConnecting.setText(txtNow + ".");
                }
                handStopCmd.sendEmptyMessageDelayed(UPDATE_CONNECTING, 500);
            }else if(msg.what == STOP_CONNECTING){
                // Hides the text and stops the dot loop only if the text is still showing.
                if(txtConnecting.getVisibility() == View.VISIBLE){
                    handStopCmd.removeMessages(UPDATE_CONNECTING);
                    txtConnecting.setVisibility(View.GONE);
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet rs) {
        // Delivered on the main thread. A call-status result must carry PHONE_STATE, because a
        // switch on a null string throws.
        String notifyType = (String) rs.getParameter("RESULT_TYPE");
        LogUtils.d(TAG, "notifyType = " + notifyType);
        if (notifyType != null && notifyType.equals("RST_NOTIFY_CALL_STATUS_CHANGE")) {
            String phoneState = (String) rs.getParameter("PHONE_STATE");
            LogUtils.d(TAG, "phoneState = " + phoneState);
            switch (phoneState) {
                case "PHONE_STATE_RING":
                case "PHONE_STATE_WAITANSWER"://来电话了
                    finish();
                    break;
                default:
                    break;
            }
        } else if ((notifyType != null && notifyType.equals("EVT_GEAR_CAMERA")) || (notifyType != null && notifyType.equals("RST_EVT_ALARM_RING"))) {
            //如果有报警进来就关闭
            finish();
        }
    }

    /**
     * matrix is the transform being shown, savedMatrix is the transform at the start of the
     * gesture, and originalMatrix is the layout's transform captured on the first touch for the
     * double-tap reset.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix originalMatrix = new Matrix();

    /**
     * NONE, DRAG or ZOOM. ACTION_DOWN sets DRAG, a second finger more than 10 px away sets ZOOM,
     * and lifting one of several fingers sets NONE.
     */
    int mode = NONE;

    /**
     * start is the down point used for the pan offset, mid is the pinch centre, and temp is the
     * previous move point used to measure each step.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    PointF temp = new PointF();

    static final int NONE = 0;

    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Finger spacing when the second finger went down; the pinch scale is newDist / oldDist.
     */
    float oldDist = 1f;

    /**
     * A single-finger down less than 300 ms after the previous recorded down counts as a double
     * tap.
     */
    long lastClickTime = 0;
    static final int DOUBLE_CLICK_TIME_SPACE = 300;
    Boolean isFirstTime = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to gd first, so fling detection sees it whatever this method does next.
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        LogUtils.d(TAG, "onTouch");
        gd.onTouchEvent(event);

        img.setScaleType(ImageView.ScaleType.MATRIX);
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Captured once, before any change, so a double tap returns to the layout's
                // original fit.
                if (!isFirstTime) {
                    isFirstTime = true;
                    originalMatrix.set(img.getImageMatrix());
                }
                LogUtils.w(TAG, "Test**ACTION_DOWN");
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                temp.set(event.getX(), event.getY());
                mode = DRAG;
                // Example: downs at 1000 ms and 1250 ms differ by 250 < 300, so the image resets.
                // lastClickTime is not updated on a reset, so the next tap is still compared with
                // 1000.
                if (event.getPointerCount() == 1
                        && event.getEventTime() - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
//                    直接显示原始大小
                    LogUtils.w(TAG, "In double click");
                    view.setImageMatrix(originalMatrix);
                    isInitSize = true;
                    matrix.set(originalMatrix);
                    savedMatrix.set(matrix);
                    return true;
                } else {
                    lastClickTime = event.getEventTime();
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.w(TAG, "Test**ACTION_UP-->direct"+direct);
                // Returns early, so a lift does not reapply the matrix.
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.w(TAG, "ACTION_POINTER_UP");
                // The remaining finger does not pan until a new ACTION_DOWN sets DRAG again.
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.w(TAG, "ACTION_POINTER_DOWN");
                oldDist = spacing(event);
                // Below 10 px the mode stays DRAG, which keeps a tiny oldDist out of the scale
                // division.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.w(TAG, "Test**ACTION_MOVE");
                // Panning happens only when the image is zoomed and this move step is under 10 px
                // from the last one. The offset is measured from start and applied to savedMatrix,
                // so it is absolute and does not add up: start (100,100) and a move to (105,103)
                // translate by (5,3).
                if (mode == DRAG && spaceOfTwoPoint(temp, new PointF(event.getX(), event.getY())) < 10f) {
                    if (!isInitSize) {
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - start.x,
                                event.getY() - start.y); // create the
                        // transformation.
                    }
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: oldDist 200 and newDist 300 give a scale of 1.5 about the pinch
                        // midpoint.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        // After a zoom, flings stop sending commands and drags start panning.
                        isInitSize = false;
                    }

                }
                temp.set(event.getX(), event.getY());
                break;


        }
        // Reached by every action except ACTION_UP and a double-tap reset.
        view.setImageMatrix(matrix);

        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    private GestureDetector gd;
    /**
     * Minimum displacement in pixels along an axis for a fling to count.
     */
    private static final float MinWidthOfSlding = 15;

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Last fling direction: 1 up, 2 down, 3 left, 4 right, and 5 to 8 the diagonals. The STOP_CMD
     * handler reads it to choose the end command. It is static, so every instance shares it.
     */
    private static int direct = 0;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Works in two passes over the fling's total displacement. The first pass takes the
        // dominant axis (horizontal when |dx| >= |dy|), needs more than 15 px on it, and starts a
        // straight move only in DRAG mode at the original size. The second pass runs only for
        // horizontal-dominant flings; on type 5, when |dy| is also over 15 px, it overwrites
        // direct with a diagonal and sends the diagonal command. Example: dx=40, dy=20 first sends
        // 4, then sets direct=5 and sends 8, and 500 ms later the handler sends 9.
        LogUtils.d(TAG, "onFling");

        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();

        float absdx = Math.abs(dx);
        float absdy = Math.abs(dy);

        if (absdx >= absdy) {//横着
            if (dx > MinWidthOfSlding || dx < -MinWidthOfSlding) {
                if (dx > 0) {
                    synchronized (mutex) {
                        //只有在一个手指时才有效
                        if (mode == DRAG && isInitSize) {
                            direct = 4;
                            onRightLongClickBegin();
                            LogUtils.d(TAG, "********onFling = Right");
                        }
                    }
                } else if (dx <= 0) {
                    synchronized (mutex) {
                        //只有在一个手指时才有效
                        if (mode == DRAG && isInitSize) {
                            direct = 3;
                            onLeftLongClickBegin();
                            LogUtils.d(TAG, "********onFling = Left");
                        }
                    }
                }
            }
        } else { // 竖着
            if (dy > MinWidthOfSlding || dy < -MinWidthOfSlding) {
                if (dy > 0) {
                    synchronized (mutex) {
                        //只有在一个手指时才有效
                        if (mode == DRAG && isInitSize) {
                            direct = 2;
                            onDownLongClickBegin();
                            LogUtils.d(TAG, "********onFling = Down");
                        }
                    }
                } else if (dy <= 0) {
                    synchronized (mutex) {
                        if (mode == DRAG && isInitSize) {
                            direct = 1;
                            //只有在一个手指时才有效
                            onUpLongClickBegin();
                            LogUtils.d(TAG, "********onFling = Up");
                        }
                    }
                }
            }
        }


        // Vertical-dominant flings never reach this block, so they never produce a diagonal.
        if (absdx >= absdy && mode == DRAG && isInitSize) {//横着
            if (dx > MinWidthOfSlding || dx < -MinWidthOfSlding) {
                if (dx > 0) {
                    if (dy > MinWidthOfSlding || dy < -MinWidthOfSlding) {
                        if (dy > 0) {
                            LogUtils.d(TAG, "********onFling = -->Right Down");
                            if (cameraType == 5) {
                                direct = 5;
                                // Removing the pending stop restarts the 500 ms window, so flings
                                // in quick succession are followed by one stop.
                                if (handStopCmd.hasMessages(STOP_CMD)) {
                                    handStopCmd.removeMessages(STOP_CMD);
                                }
                                handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);

                                createThreadToSendCMD((byte) 8);
                            }
                        } else {
                            LogUtils.d(TAG, "********onFling = -->Right UP");
                            if (cameraType == 5) {
                                direct = 6;
                                if (handStopCmd.hasMessages(STOP_CMD)) {
                                    handStopCmd.removeMessages(STOP_CMD);
                                }
                                handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
                                createThreadToSendCMD((byte) 10);
                            }
                        }
                    }
                } else if (dx <= 0) {
                    if (dy > MinWidthOfSlding || dy < -MinWidthOfSlding) {
                        if (dy > 0) {
                            LogUtils.d(TAG, "********onFling = -->left Down");
                            if (cameraType == 5) {
                                direct = 7;
                                if (handStopCmd.hasMessages(STOP_CMD)) {
                                    handStopCmd.removeMessages(STOP_CMD);
                                }
                                handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
                                createThreadToSendCMD((byte) 12);
                            }
                        } else {
                            LogUtils.d(TAG, "********onFling = -->left UP");
                            if (cameraType == 5) {
                                direct = 8;
                                if (handStopCmd.hasMessages(STOP_CMD)) {
                                    handStopCmd.removeMessages(STOP_CMD);
                                }
                                handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
                                createThreadToSendCMD((byte) 14);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    private static byte mCmd;

    /**
     * Each command runs on its own new thread, so the presenter call stays off the main thread;
     * commands sent back to back run on separate threads.
     */
    private synchronized void createThreadToSendCMD(byte cmd) {
        mCmd = cmd;
        final byte sendCmd = cmd;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Type 5 sends seekBarValue as the speed, raised to at least 15 and written
                    // back to the field; other types send 0.
                    if (cameraType == 5){
                        if(seekBarValue<15){
                            seekBarValue = 15;
                        }
                        monitorCameraPresenter.controlCamera(String.valueOf(cameraType), ip, port, name, passwd, String.valueOf(
                                sendCmd), String.valueOf(seekBarValue));
                        LogUtils.d(TAG, "seekBarValue=" + seekBarValue);
                    } else {
                        monitorCameraPresenter.controlCamera(String.valueOf(cameraType), ip, port, name, passwd, String.valueOf(
                                sendCmd), String.valueOf(0));
                    }
                }
            }).start();
    }

    /**
     * Each Begin method on type 5 schedules a STOP_CMD 500 ms later, so a matching End follows on
     * its own; other types send only the begin byte. The begin/end bytes are up 2/1, down 0/3,
     * left 6/5 and right 4/7.
     */
    public void onUpLongClickBegin() {
        LogUtils.d(TAG, "onUpLongClickBegin");
        if (cameraType == 5) {
            if (handStopCmd.hasMessages(STOP_CMD)) {
                handStopCmd.removeMessages(STOP_CMD);
            }
            handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
        }
        createThreadToSendCMD((byte) 2);
    }

    /**
     * Each End method is called from the STOP_CMD handler according to direct.
     */
    public void onUpLongClickEnd() {
        LogUtils.d(TAG, "onUpLongClickEnd");
        createThreadToSendCMD((byte) 1);
    }

    public void onDownLongClickBegin() {
        LogUtils.d(TAG, "onDownLongClickBegin");
        if (cameraType == 5) {
            if (handStopCmd.hasMessages(STOP_CMD)) {
                handStopCmd.removeMessages(STOP_CMD);
            }
            handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
        }
        createThreadToSendCMD((byte) 0);
    }

    public void onDownLongClickEnd() {
        LogUtils.d(TAG, "onDownLongClickEnd");
        createThreadToSendCMD((byte) 3);
    }

    public void onLeftLongClickBegin() {
        LogUtils.d(TAG, "onLeftLongClickBegin");
        if (cameraType == 5) {
            if (handStopCmd.hasMessages(STOP_CMD)) {
                handStopCmd.removeMessages(STOP_CMD);
            }
            handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
        }
        createThreadToSendCMD((byte) 6);
    }

    public void onLeftLongClickEnd() {
        LogUtils.d(TAG, "onLeftLongClickEnd");
        createThreadToSendCMD((byte) 5);
    }

    public void onRightLongClickBegin() {
        LogUtils.d(TAG, "onRightLongClickBegin");
        if (cameraType == 5) {
            if (handStopCmd.hasMessages(STOP_CMD)) {
                handStopCmd.removeMessages(STOP_CMD);
            }
            handStopCmd.sendEmptyMessageDelayed(STOP_CMD, 500);
        }
        createThreadToSendCMD((byte) 4);
    }

    public void onRightLongClickEnd() {
        LogUtils.d(TAG, "onRightLongClickEnd");
        createThreadToSendCMD((byte) 7);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; it is called only on pointer-down and during ZOOM. Example:
        // (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Euclidean distance; max minus min on each axis equals the absolute difference. onTouch uses
     * it for the under-10 px step check.
     */
    private float spaceOfTwoPoint(PointF a, PointF b) {
        float maxx = a.x > b.x ? a.x : b.x;
        float minx = a.x < b.x ? a.x : b.x;
        float maxy = a.y > b.y ? a.y : b.y;
        float miny = a.y < b.y ? a.y : b.y;
        return (float) Math.sqrt((maxx - minx) * (maxx - minx) + (maxy - miny) * (maxy - miny));

    }
    /**
     * Speed sent with type-5 commands; nothing here changes it except raising it to 15.
     */
    private int seekBarValue = 45;
}
