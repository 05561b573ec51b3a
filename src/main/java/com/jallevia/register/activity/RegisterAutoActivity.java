/*
 * Runs automatic registration and waits for its result on the EventBus. onCreate registers for
 * events, then initData sends the MAC through the presenter and arms a 5 second timeout. A
 * RST_REGISTER result of "1" opens MainActivity. Any other result, or the timeout with no result,
 * shows a retry dialog. Retry re-sends and restarts the timeout, while cancel returns to
 * RegisterActivity; onDestroy removes the pending timeout and the dialog.
 */
package com.jallevia.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.widget.BtnDialog;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.presenter.RegisterAutoPresenter;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class RegisterAutoActivity extends Activity {

    private BtnDialog mDialog;
    private String MAC;
    private Runnable showDiaRunnable;
    private SPUtil spUtil;
    private Handler mhandler;
    /**
     * This flag is set by any RST_REGISTER result and cleared by retry; the timeout shows the
     * dialog only while it is false.
     */
    private boolean hasRespond = false;
    private GifImageView gifImageView;
    private RegisterAutoPresenter registerAutoPresenter;
    boolean isComeAuto = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPad()){
            setContentView(R.layout.pad_activity_auto_register);
        }else {
            setContentView(R.layout.activity_auto_register);
        }
        // Registration happens before initData starts the request, so the result event can reach
        // onEvent.
        EventBus.getDefault().register(this);
        registerAutoPresenter = new RegisterAutoPresenter();
        initUI();
        initData();
    }

    private void initUI() {
        spUtil = new SPUtil(EhomeApplication.getAppContext(), getPackageName());
        gifImageView = (GifImageView) findViewById(R.id.gif_next);
        gifImageView.setBackgroundResource(R.drawable.auto_register);
    }

    public void initData() {
        // The MAC is kept in a field so that registerAgain re-sends the same address.
        MAC = CommonUtils.getNewMac();
        registerAutoPresenter.autoRegister(MAC);
        Log.i("autoRegister","开始注册了+*********"+MAC);
        mhandler = new Handler();
        showDiaRunnable = new Runnable() {
            @Override
            public void run() {
                if (!hasRespond){
                    showDialog();
                }
            }
        };
        // For example, if no RST_REGISTER event arrives within 5000 ms, the runnable sees
        // hasRespond false and opens the retry dialog.
        mhandler.postDelayed(showDiaRunnable, 5000);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet rs) {
        // Events whose RESULT_TYPE is null or anything other than RST_REGISTER are ignored.
        String notifyType = (String) rs.getParameter("RESULT_TYPE");
        Log.i("notifyType", ":" + notifyType);
        if(notifyType != null) {
            if( notifyType.equals("RST_REGISTER") ) {
                String errorcodeStr = (String) rs.getParameter("REGISTER_RESULT");
                // Only the string "1" counts as success; a missing REGISTER_RESULT is null and
                // takes the failure branch.
                if ("1".equals(errorcodeStr)){
                    Log.i("autoRegister","注册上了");
                    Intent intent = new Intent(RegisterAutoActivity.this , MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Log.i("autoRegister","没有注册上");
                    showDialog();//没有注册上
                }
                // The flag is set after either branch, so a timeout still pending cannot reopen
                // the dialog for an answered request.
                hasRespond = true;
            }
        }
    }
    private void showDialog() {
        try {
            // This guard keeps a failure result and the timeout from stacking two dialogs.
            if (mDialog != null && mDialog.isShowing()){
                return;
            }
            mDialog = new BtnDialog(this, new BtnDialog.BtnListener() {
                @Override
                public void registerAgain() {
                    registerAutoPresenter.autoRegister(MAC);
                    // The old timeout is removed before a new one is posted, which restarts the 5
                    // second window from the retry.
                    mhandler.removeCallbacks(showDiaRunnable);
                    mhandler.postDelayed(showDiaRunnable, 5000);
                    // Clearing the flag lets the new timeout show the dialog again if this attempt
                    // also gets no answer.
                    hasRespond = false;
                    gifImageView.setBackgroundResource(R.drawable.auto_register);
                }

                @Override
                public void registerCancel() {
                    //取消后返回注册页面
                    startActivity(new Intent(RegisterAutoActivity.this,RegisterActivity.class));
                    finish();

                }
            });
            //设置弹窗大小
            mDialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(),
                    300),ViewGroup.LayoutParams.WRAP_CONTENT);
            // On a pad the 300 dp width is overridden with 450 dp; both keep the wrapped height.
            if (CommonUtils.isPad()){
                mDialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(),
                        450),ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (!mDialog.isShowing()){
                mDialog.show();
            }
            // 点击弹窗外不会消失
            mDialog.setCancelable(false);
        }catch (Exception e){
           Log.i("autoRegister","progressDialog is wrong");
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the callback stops a pending timeout from opening a dialog on a destroyed
        // activity.
        mhandler.removeCallbacks(showDiaRunnable);
        // Dismissing here keeps the dialog window from outliving the activity.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
