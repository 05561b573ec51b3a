/*
 * Manual registration screen. initUI fills the username, password, WAN, LAN and host fields from
 * values saved in SPUtil. initData reads the MAC, creates the presenter and asks for
 * READ_PHONE_STATE if it is missing. handRegister validates the trimmed input, sends it through
 * the presenter and shows a non-cancelable progress dialog with a 10 second timeout. The
 * RST_REGISTER event then either opens MainActivity or maps the failure code to a toast. The
 * dialog, the handler and the timeout runnable are shared between these methods, and onDestroy
 * removes the timeout.
 */
package com.jallevia.register.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.presenter.RegisterHandPresenter;
import com.jallevia.register.view.AutoView;
import com.jallevia.register.view.HandView;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterHandActivity extends BaseActivity<HandView,RegisterHandPresenter> implements HandView {
    public static final String TAG = "RegisterHandActivity";
    private EditText et_userName,et_pwd,et_wan,et_lan,et_host;
    private RegisterHandPresenter registerHandPresenter;
    private String userName,pwd,wan,lan,host,mac;
    private SPUtil spUtil;
    private Handler handler;
    private ProgressDialog mDialog;
    private TextView txtLogin;
    /**
     * This request code is compared in onRequestPermissionsResult to pick out the phone-state
     * request.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * This runnable runs 10 s after showDialog. It acts only while mDialog is non-null, and
     * onEvent clears mDialog on any result, so a late timeout after a result does nothing.
     */
    Runnable showLoginFail = new Runnable() {
        @Override
        public void run() {
            if(mDialog != null) {
                mDialog.dismiss();
                CommonUtils.showShortToast(getString(R.string.login_failed));
            }
        }
    };
    boolean isComeHand = false;
    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        if (CommonUtils.isPad()){
            setContentView(R.layout.pad_activity_hand_register);
        }else {
            setContentView(R.layout.activity_hand_register);
        }
        EventBus.getDefault().register(this);//订阅者在第一次需要使用它的方法的时候，需要调用EventBus.getDefault.register(this)完成订阅
        initUI();
        initData();
    }

    private void initUI() {
        et_userName = (EditText) findViewById(R.id.user_name);
        et_pwd = (EditText) findViewById(R.id.password);
        et_wan = (EditText) findViewById(R.id.wan);
        et_lan = (EditText) findViewById(R.id.lan);
        et_host = (EditText) findViewById(R.id.host);
        spUtil = new SPUtil(EhomeApplication.getAppContext(),getPackageName());
        // Every stored value defaults to an empty string, so on first use all five fields start
        // blank.
        String userName = spUtil.getString("username", "");
        String pwd = spUtil.getString("password", "");
        String lanIp = spUtil.getString("host_lan_ip", "");
        String wanIp = spUtil.getString("host_wan_ip", "");
        String hostid = spUtil.getString("host_id", "");
        LogUtils.d(TAG,"userName = "+userName);
        // Any non-empty password is logged as "******", so the real value never reaches the log.
        LogUtils.d(TAG,"passWord = "+(pwd.isEmpty() ? "" : "******"));
        LogUtils.d(TAG,"lanIp = "+lanIp);
        LogUtils.d(TAG,"wanIp = "+wanIp);
        LogUtils.d(TAG,"hostId = "+hostid);
        et_userName.setText(userName);
        et_pwd.setText(pwd);
        et_wan.setText(wanIp);
        et_lan.setText(lanIp);
        et_host.setText(hostid);
    }

    private void initData() {
         //得到mac
        mac = CommonUtils.getNewMac();
        registerHandPresenter = new RegisterHandPresenter();
        getReadPermission();
    }
    /**
     * 动态申请读取手机状态权限
     */
    private void getReadPermission() {
        // The prompt appears only when the permission is not yet granted; otherwise nothing
        // happens.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PermissionChecker.PERMISSION_GRANTED) {//未授予该权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0) {
                int mReadPure = grantResults[0];
            }
        }

    }
    public void back(View view){
        finish();
        // Back does not simply pop the stack: it finishes and starts RegisterActivity again,
        // because that screen finished itself when it opened this one.
        startActivity(new Intent(this, RegisterActivity.class));

    }

    //手动注册
    public void handRegister(View view) {
        //得到用户输入
        userName = et_userName.getText().toString().trim();
        // Trimming makes whitespace-only input count as empty in the checks below.
        pwd = et_pwd.getText().toString().trim();
        wan = et_wan.getText().toString().trim();
        lan = et_lan.getText().toString().trim();
        host = et_host.getText().toString().trim();
        // The previous press's timeout is cancelled before the handler is replaced, so an old 10 s
        // timer cannot fail a newer attempt.
        if (handler != null) {
            handler.removeCallbacks(showLoginFail);
        }
        handler = new Handler();
        // The checks run in order and the first failure shows its toast and returns before
        // anything is sent. For example, a username, a password and only host "abc" pass the
        // address check and are then judged by isHost.
        if (userName.isEmpty()){
            CommonUtils.showShortToast(getString(R.string.camera_username_empty));
            return;
        }else if (pwd.isEmpty()){
            CommonUtils.showShortToast(getString(R.string.pwd_cannot_empty));
            return;
        }else if(wan.isEmpty() && lan.isEmpty() && host.isEmpty()){
            CommonUtils.showShortToast(getString(R.string.address_empty));
            return;
        }else if (!lan.isEmpty() && !CommonUtils.isIP(lan)){
            CommonUtils.showShortToast(getString(R.string.ip_legal));
            return;
        }else if (!wan.isEmpty() && !CommonUtils.isIP(wan)
                && !CommonUtils.isURL(wan)){
            CommonUtils.showShortToast(getString(R.string.ip_legal));
            return;
        }else if (!host.isEmpty() && !CommonUtils.isHost(host)){
            CommonUtils.showShortToast(getString(R.string.cloud_legal));
            return;
        }
        // The result does not come back from this call; it arrives later as a TSIResultSet in
        // onEvent.
        registerHandPresenter.handRegister(userName,pwd,wan,lan,mac,host);
        showDialog();
    }
    /**
     * 显示注册进度框
     */
    private void showDialog() {
        // A new dialog is built for each attempt. It cannot be canceled by the user, so only the
        // result event or the timeout dismisses it.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()){
            if (!mDialog.isShowing()){
                mDialog.show();
            }
            mDialog.show();
        }
        mDialog.setContentView(new ProgressBar(this));
        // The 10000 ms timeout is posted on the handler that handRegister just created, which is
        // the same one it cancels on the next press.
        handler.postDelayed(showLoginFail,10000);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet rs) {
        String notifyType = (String) rs.getParameter("RESULT_TYPE");
        LogUtils.d(TAG,"*****notifyType = " + notifyType);
        // Only RST_REGISTER events are handled; a null or different type falls through silently.
        if( notifyType != null && notifyType.equals("RST_REGISTER") ) {
            String regResult = (String) rs.getParameter("REGISTER_RESULT");
            if ("1".equals(regResult)){
                Log.i("handRegister","注册上了");
                if (null != mDialog) {
                    mDialog.dismiss();
                    // Nulling the field turns the still-pending showLoginFail into a no-op, since
                    // that runnable checks mDialog first.
                    mDialog = null;
                }
                Intent intent = new Intent(RegisterHandActivity.this , MainActivity.class);
                startActivity(intent);
                finish();
            }else {
                if (null != mDialog) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Log.i("handRegister","没有注册上");
                //没有注册上错误类型
                String errorcode = (String) rs.getParameter("REGISTER_FAILED_CODE");
                Log.i("handRegister", "error:" + errorcode);
                if ("1".equals(errorcode)) {
                    _showToast(getString(R.string.wrong_name_pwd));
                }  else if ("2".equals(errorcode)) {
                    _showToast(getString(R.string.user_name_not_exist));
                } else if ("3".equals(errorcode)
                        || "4".equals(errorcode)) {
                    _showToast(getString(R.string.user_name_format_wrong));
                } else if ("5".equals(errorcode)){
                    _showToast(getString(R.string.net_error));
                } else {
                    _showToast(getString(R.string.login_failed));
                }
            }
        }
    }
    @Override
        protected RegisterHandPresenter _onCreatePresenter() {
            return new RegisterHandPresenter();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops result events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Removing the runnable stops it from dismissing a dialog and toasting after the
            // activity is gone.
            handler.removeCallbacks(showLoginFail);
            handler = null;
        }
    }
}
