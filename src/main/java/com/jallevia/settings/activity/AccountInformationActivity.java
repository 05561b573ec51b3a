/*
 * Shows the saved account details: user name, password, LAN and WAN host addresses, and host id.
 * Everything happens once in _onCreate. It binds the text views, reads each value from shared
 * preferences, logs all of them except the password, and then fills the views. The presenter class
 * it creates adds no members of its own.
 */
package com.jallevia.settings.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.settings.presenter.AccountInformationPresenter;
import com.jallevia.settings.view.AccountInformationView;

/**
 * Activity that shows user's account information
 */
public class AccountInformationActivity extends BaseActivity<AccountInformationView, AccountInformationPresenter>
        implements AccountInformationView {

    /**
     * These views are bound once in _onCreate, and the cloud field shows the stored host id rather
     * than an address.
     */
    private TextView txtUser,txtPassword,txtLanAddress,txtWanAddress,txtCloudAddress;
    public final static String TAG = "AccountInformationActivity";
    private SPUtil spUtil;
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_information, false, CommonUtils.getString(R.string.account_info));
        setBackBtnImage(R.drawable.back);

        //init 用于显示账号信息的控件
        txtUser = (TextView)findViewById(R.id.user);
        txtPassword = (TextView) findViewById(R.id.password);
        txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
        txtLanAddress = (TextView)findViewById(R.id.lan_ip);
        txtWanAddress = (TextView)findViewById(R.id.wan_ip);
        txtCloudAddress =(TextView)findViewById(R.id.cloud_ip);

        //从sp里取出账号信息
        spUtil = new SPUtil(EhomeApplication.getAppContext(),
                getPackageName());
        // The empty string passed as the second argument is the fallback value for each key.
        String userName = spUtil.getString("username", "");
        String passWord = spUtil.getString("password", "");
        String lanIp = spUtil.getString("host_lan_ip", "");
        String wanIp = spUtil.getString("host_wan_ip", "");
        String hostId = spUtil.getString("host_id", "");
        // The password is read but left out of these log lines.
        LogUtils.d(TAG,"userName = "+ userName);
        LogUtils.d(TAG,"lanIp = "+lanIp);
        LogUtils.d(TAG,"wanIp = "+wanIp);
        LogUtils.d(TAG,"hostId = "+hostId);

        //赋值给TextView用于显示
        txtUser.setText(userName);
        // The password transformation set earlier masks this text, so the stored password is not
        // shown as typed.
        txtPassword.setText(passWord);
        txtLanAddress.setText(lanIp);
        txtWanAddress.setText(wanIp);
        txtCloudAddress.setText(hostId);

    }

    @Override
    protected void onDestroy() {
        // Only defers to the base class and adds no cleanup of its own.
        super.onDestroy();
    }

    @Override
    protected AccountInformationPresenter _onCreatePresenter() {
        // A new presenter is created for each activity creation.
        return new AccountInformationPresenter();
    }
}
