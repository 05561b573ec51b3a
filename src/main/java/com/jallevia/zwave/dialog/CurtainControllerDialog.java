/*
 * Dialog that shows one curtain device's state and name and sends open, close and stop commands
 * for it. Button clicks post command messages to a Handler, which calls
 * ZwavePresenter.deviceControl with the device id and a command string. State shown in the dialog
 * arrives as UPDATE_CURTAIN_STATUS messages carrying value and name in a Bundle. The first such
 * message is built from the constructor's item, and later ones come from onDeviceChanged when the
 * ids match. onCreate must run first, because it creates the presenter and looks up the views that
 * the handler uses.
 */
package com.jallevia.zwave.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.home.fragment.ZwaveFragment;
import com.jallevia.home.model.DeviceItemModel;
import com.jallevia.home.presenter.ZwavePresenter;

public class CurtainControllerDialog extends AlertDialog implements View.OnClickListener, ZwaveFragment.DeviceChangeListener {

    /**
     * The command bytes below are also used as Message.what values, so all four codes must stay
     * distinct.
     */
    private static final int UPDATE_CURTAIN_STATUS = 0x1000;
    public static final byte OPEN = 0x1c;
    public static final byte CLOSE = 0x1d;
    public static final byte STOP = 0x1e;
    /**
     * These strings are the command arguments passed to deviceControl.
     */
    public static final String OPEN_CMD = "open";
    public static final String CLOSE_CMD = "close";
    public static final String STOP_CMD = "stop";

    DeviceItemModel mDevice;
    String mDeviceId;
    ImageButton mOpenCurtain;
    ImageButton mCloseCurtain;
    ImageButton mStopCurtain;

    ImageView imgCurtainStatus;

    private ZwavePresenter zwavePresenter;

    private static final String TAG = "CurtainControllerDialog";

    TextView textCurtainName;

    public CurtainControllerDialog(Context context, DeviceItemModel item) {
        super(context);
        mDevice = item;
        // The id is taken once at construction, and every command sent by this dialog targets it.
        mDeviceId = new String(mDevice.deviceID);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curtain_dialog);
        // The presenter exists only from here on, so command messages handled before onCreate
        // would have no presenter.
        zwavePresenter = new ZwavePresenter();
        initUI();
    }

    private void initUI() {
        mOpenCurtain = (ImageButton) findViewById(R.id.curtain_open);
        mCloseCurtain = (ImageButton) findViewById(R.id.curtain_close);
        mStopCurtain = (ImageButton) findViewById(R.id.curtain_stop);
        mOpenCurtain.setOnClickListener(this);
        mCloseCurtain.setOnClickListener(this);
        mStopCurtain.setOnClickListener(this);

        imgCurtainStatus = (ImageView) findViewById(R.id.img_curtain_status);
        textCurtainName = (TextView) findViewById(R.id.txt_curtain_name);

        // The initial state goes through the same message path as live updates, so both are drawn
        // by one handler branch.
        Message message = new Message();
        message.what = UPDATE_CURTAIN_STATUS;
        Bundle bundle = new Bundle();
        bundle.putString("value", mDevice.deviceValue);
        bundle.putString("name", mDevice.deviceName);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN:
                    openCurtain();
                    break;
                case CLOSE:
                    closeCurtain();
                    break;
                case STOP:
                    stopCurtain();
                    break;
                case UPDATE_CURTAIN_STATUS:
                    Bundle bundle = msg.getData();
                    String status = bundle.getString("value");
                    String name = bundle.getString("name");
                    // -1 remains when the status is null or not numeric, for example "abc".
                    int value = -1;
                    try {
                        value = Integer.parseInt(status);
                        Log.d(TAG, "status=" + value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // 0: closed, 10: fully open, anything else: partly open
                    if (value == 0) {
                        imgCurtainStatus.setBackgroundResource(R.drawable.dialog_curtain_off);
                    } else if (value == 10) {
                        imgCurtainStatus.setBackgroundResource(R.drawable.dialog_curtain_on);
                    } else if (value == -1) {
                        imgCurtainStatus.setBackgroundResource(R.drawable.dialog_curtain_half_on);
                    } else {
                        imgCurtainStatus.setBackgroundResource(R.drawable.dialog_curtain_half_on);
                    }
                    textCurtainName.setText(name);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks are posted rather than run directly, so they are handled in queue order with
        // status updates.
        switch (v.getId()) {
            case R.id.curtain_open:
                handler.sendEmptyMessage(OPEN);
                break;
            case R.id.curtain_close:
                handler.sendEmptyMessage(CLOSE);
                break;
            case R.id.curtain_stop:
                handler.sendEmptyMessage(STOP);
                break;
        }
    }

    private void openCurtain() {
        zwavePresenter.deviceControl(mDeviceId, OPEN_CMD);
    }

    private void closeCurtain() {
        zwavePresenter.deviceControl(mDeviceId, CLOSE_CMD);
    }

    private void stopCurtain() {
        // Pending open or close messages not yet handled are dropped, so a queued open cannot run
        // after a stop.
        handler.removeMessages(OPEN);
        handler.removeMessages(CLOSE);
        zwavePresenter.deviceControl(mDeviceId, STOP_CMD);
    }

    @Override
    public void onDeviceChanged(DeviceItemModel item) {
        // Ids are compared as strings, ignoring case, and changes for any other device are
        // ignored.
        String changeDeviceId = new String(item.deviceID);
        String deviceId = new String(mDevice.deviceID);
        Log.d(TAG, "changeDeviceId = " + changeDeviceId + ",deviceId = " + deviceId + ",deviceValue = " + item.deviceValue);
        if (deviceId.equalsIgnoreCase(changeDeviceId)) {
            Message message = new Message();
            message.what = UPDATE_CURTAIN_STATUS;
            Bundle bundle = new Bundle();
            bundle.putString("value", item.deviceValue);
            bundle.putString("name", item.deviceName);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
