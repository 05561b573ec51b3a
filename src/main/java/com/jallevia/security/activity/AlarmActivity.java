/*
 * Full-screen alarm screen that lists active SOS entries and lets the user clear the alarm. On
 * creation it wakes and unlocks the screen, copies the application's SOS list, asks
 * SecurityPresenter for node info, and then reacts to TSIResultSet events that EventBus delivers
 * on the main thread. Clearing runs as a chain of replies. relieveConfirm starts a password check,
 * and the RST_CHECK_PASSWORD reply either changes the profile to typeId at once or opens a
 * password dialog. An RST_SET_PROFILE or UPDATE_SECURITY_PROFILE reply then resets the
 * application's alarm state and closes the screen.
 */
package com.jallevia.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.PasswordDialog;
import com.jallevia.common.utils.PlayVoice;
import com.jallevia.common.utils.ScreenUtils;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.home.model.AllProfileInfo;
import com.jallevia.home.presenter.SecurityPresenter;
import com.jallevia.security.adapter.SOSListAdapter;
import com.jallevia.security.model.SOSInfo;
import com.ixrovo.TSIResultSet;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmActivity  extends Activity{
    private TextView tvRelieve,alarmName,alarmTime;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SOSListAdapter mAdapter;
    private SecurityPresenter securityPresenter;
    private ScreenUtils screenKeeper = new ScreenUtils(EhomeApplication.getAppContext());
    /**
     * Working copy of the SOS entries shown in the list. initData fills it from EhomeApplication,
     * and each RST_EVT_ALARM_RING event replaces it with the application's current list.
     */
    private  ArrayList<SOSInfo> soSInfos = new ArrayList<>();
    private  AllNodeInfo allNodeInfo;
    private  AllProfileInfo allProfileInfo;
    /**
     * Profile id that changeProfile sends to clear the alarm. It stays "0" until an
     * RST_GET_ALL_PROFILE reply contains a profile named Clear, whose id then replaces it.
     */
    private  String typeId="0";
    /**
     * True between onStart and onStop. RST_CHECK_PASSWORD replies are ignored while it is false,
     * so a hidden screen never opens the password dialog.
     */
    public  boolean isRunning = false;
    private PlayVoice playVoice;
    private ImageView alarmPic;

    @Override
    public void  onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // Registered before initData sends its first request, so the node info reply is not
        // missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        screenKeeper.lightAndUnlockScreen();
        // With no alarm active the activity is closed, but finish() only schedules the close, so
        // initUI and initData still run during this call.
        if (!EhomeApplication.isAlarming()){
            finish();
        }
        initUI();
        initData();

    }

    private void initUI(){
        mRecyclerView = (RecyclerView) findViewById(R.id.alarm_list);
        tvRelieve = (TextView) findViewById(R.id.tv_relieve);
        alarmPic = (ImageView) findViewById(R.id.alarm_pic);
        alarmName = (TextView)findViewById(R.id.alarm_name);
        alarmTime = (TextView)findViewById(R.id.alarm_time);
    }

    private void initData(){
        playVoice = PlayVoice.newInstance();
        allNodeInfo = new AllNodeInfo();
        ArrayList<SOSInfo> mSOSInfos = EhomeApplication.getSosInfos();
        allProfileInfo = new AllProfileInfo();
        // Copies the entries instead of keeping the returned list, so later changes appear only
        // after an RST_EVT_ALARM_RING event.
        soSInfos.addAll(mSOSInfos);
        securityPresenter = new SecurityPresenter();
        // Within this class the adapter gets data only through updateData in onEvent, first when
        // this node info reply or an alarm-ring event arrives.
        securityPresenter.getAllNodeInfo();
        mAdapter = new SOSListAdapter(this);
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; onCreate does not run again
        // for a reused activity.
        setIntent(intent);
    }

    /**
     * Left empty so the back key cannot dismiss the alarm screen.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Fewer than three entries are centred and more are aligned left. Both cases use wrap-content
     * size and a top margin of 30 raw pixels, not dp.
     */
    private void setRecyclerViewUI(){
        if (soSInfos.size()<3){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = 30;
            mRecyclerView.setLayoutParams(layoutParams);
        }else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = 30;
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rapid repeat clicks are dropped. The presenter's password check then starts the clearing
     * chain, which continues under RST_CHECK_PASSWORD in onEvent.
     */
    public void relieveConfirm(View view){
        if (CommonUtils.isFastClick()) {
            return;
        }
        securityPresenter.isPwdEmpty();
    }

    /**
     * Asks for the password and sends it with typeId to changeProfile. Cancelling does nothing,
     * and setCancelable(false) stops the back key or an outside tap from closing the dialog.
     */
    private void showPwdDialog() {
        PasswordDialog dialog = new PasswordDialog(this, 16, new PasswordDialog.ConfirmListener() {
            @Override
            public void confirm(String pwd, boolean isFace) {
                securityPresenter.changeProfile(typeId, pwd);
            }
            @Override
            public void pwdCancel() {
            }
        }, false);
        Window window = dialog.getWindow();
        // The width is 300 dp converted to pixels, widened to 450 dp on a pad; the second
        // setLayout replaces the first.
        window.setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CommonUtils.isPad()) {
            window.setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 450), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setCancelable(false);
    }

    /**
     * ThreadMode.MAIN runs this on the UI thread, so it may touch views. Each branch is chosen by
     * the RESULT_TYPE string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet aResultSet){
         String mResultType = (String) aResultSet.getParameter("RESULT_TYPE");
            if (mResultType.equals("RST_GET_ALL_NODE")){
                if (aResultSet != null){
                    Log.i("alarmdebug","nodel  get");
                    // Merges the reply into allNodeInfo, then refreshes the list with the current
                    // soSInfos.
                    allNodeInfo = securityPresenter.HandleAllNodeInfoResult(aResultSet,allNodeInfo);
                    mAdapter.updateData(soSInfos,allNodeInfo);
                }
            }else if (mResultType.equals("RST_GET_ALL_PROFILE")){
                if (aResultSet != null) {
                    allProfileInfo = securityPresenter.HandleAllProfileResult(aResultSet, allProfileInfo);
                    // If several profiles are named Clear the last one wins; if none is, typeId
                    // keeps its previous value.
                    for (int i = 0; i < allProfileInfo.profiles.size(); i++) {
                        if (allProfileInfo.profiles.get(i).name.equals("Clear")) {
                            typeId = allProfileInfo.profiles.get(i).id;
                        }
                    }
                }
            }else if (mResultType.equals("RST_SET_PROFILE")){
                if (aResultSet != null) {
                    String msg = (String) aResultSet.getParameter("SET_PROFILE_RESULT");
                    Log.i("toast","sos************"+msg);
                    // With result "1" the application's alarm flag, Constants.duration and SOS
                    // list are reset before the screen closes. Any other value keeps the screen
                    // open and shows a failure toast.
                    if (msg.equals("1")) {
                        EhomeApplication.setIsAlarming(false);
                        Constants.duration = "0";
                        EhomeApplication.clearSosInfos();
                        this.finish();
                    } else
                        Toast.makeText(EhomeApplication.getAppContext(),getString(R.string.relieve_failed),Toast.LENGTH_LONG).show();
                }
            }else if (mResultType.equals("UPDATE_SECURITY_PROFILE")){
                if (aResultSet != null) {
                    String profileid = (String)aResultSet.getParameter("SECURITY_PROFILE_ID");
                    // Profile id "0" ends the alarm the same way as a successful RST_SET_PROFILE,
                    // and this branch also stops the alarm sound and shows a success toast.
                    if (profileid.equals("0")){
                        EhomeApplication.setIsAlarming(false);
                        playVoice.stopVoice(R.raw.alarmvoice_new);
                        Constants.duration = "0";
                        EhomeApplication.clearSosInfos();
                        CommonUtils.showShortToast(getString(R.string.relieve_success));
                        AlarmActivity.this.finish();
                    }
                }
            }else if (mResultType.equals("RST_EVT_ALARM_RING")){
                // Takes the application's list as it is now, so entries added by new alarms appear
                // in the adapter.
                soSInfos=EhomeApplication.getSosInfos();
                mAdapter.updateData(soSInfos,allNodeInfo);
            }else if (mResultType.equals("RST_CHECK_PASSWORD")){
                if (aResultSet !=null){
                    if (isRunning){
                        Log.i("pwd",(String)aResultSet.getParameter("CHECK_PASSWORD_RESULT"));
                        // With "1" no dialog is shown and the profile is changed with an empty
                        // password; any other value asks the user for one.
                        if ("1".equals((String)aResultSet.getParameter("CHECK_PASSWORD_RESULT"))){
                            securityPresenter.changeProfile(typeId,"");
                        }else {
                            showPwdDialog();
                        }
                    }
                }
            }else if (mResultType.equals("RST_EVT_ALARM_RING")){
                if (aResultSet!= null){
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to the destroyed activity and from
        // holding a reference to it.
        EventBus.getDefault().unregister(this);
    }

}
