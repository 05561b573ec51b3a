/*
 * Entry screen for registration. It picks a phone or pad layout and a language-specific
 * background, then asks for storage, audio and phone-state permissions through PermissionHelper.
 * The helper reports back through requestPermissionsSuccess or requestPermissionsFail. Success
 * starts TSIManager initialization on a worker thread, and failure closes the screen. The two
 * click handlers open the automatic or manual registration screen and finish this one.
 */
package com.jallevia.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.PermissionHelper;
import com.jallevia.common.utils.PermissionInterface;
import com.jallevia.register.presenter.RegisterHandPresenter;
import com.jallevia.register.view.AutoView;
import com.jallevia.register.view.HandView;
import com.ixrovo.TSIManager;

public class RegisterActivity extends BaseActivity<HandView,RegisterHandPresenter> implements HandView, PermissionInterface {
    private PermissionHelper mPermissionHelper;
    private RelativeLayout rlRegister;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
       // The pad check runs before findViewById, because rl_register must exist in whichever
       // layout was inflated.
       if (CommonUtils.isPad()){
           setContentView(R.layout.pad_activity_register);
       }else {
           setContentView(R.layout.activity_register);
       }
        rlRegister = (RelativeLayout) findViewById(R.id.rl_register);
        // English is checked first, then Taiwan, and any other locale falls back to the CN
        // background.
        if (CommonUtils.isEN()){
            rlRegister.setBackgroundResource(R.drawable.register_en);
        }else if (CommonUtils.isTW()){
            rlRegister.setBackgroundResource(R.drawable.register_tw);
        }else {
            rlRegister.setBackgroundResource(R.drawable.register_cn);
        }
        // The activity is passed both as the context and as the PermissionInterface whose
        // callbacks receive the outcome.
        mPermissionHelper = new PermissionHelper(this, this);
        // The rest of the setup waits for the permission outcome, which arrives through
        // requestPermissionsSuccess or requestPermissionsFail.
        mPermissionHelper.requestPermissions();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
//            权限请求结果，并已经处理了该回调
            return;
        }
        // Only results the helper did not consume reach the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public int getPermissionsRequestCode() {
        return 0;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE"};
    }

    @Override
    public void requestPermissionsSuccess() {
        Log.d("EhomeLoadingActivity", "requestPermissionsSuccess");
        // TSIManager is initialized only after all requested permissions are granted.
        initSomething();
    }

    @Override
    public void requestPermissionsFail() {
        Log.d("EhomeLoadingActivity", "requestPermissionsFail");
        // Refusing permissions ends the registration flow instead of continuing without them.
        finish();
    }
    private void initSomething() {
        // 在子线程中初始化TSIManager
        new Thread(new Runnable() {
            public void run() {
                // Nothing waits for this thread, so the buttons stay usable while init runs.
                TSIManager.Instance().init(RegisterActivity.this, true);
            }
        }).start();
    }
    @Override
    protected RegisterHandPresenter _onCreatePresenter() {
        return new RegisterHandPresenter();
    }

    /**
     * 下一步点击事件
     */
    public void next(View view) {
        //跳到自动注册
        Intent intent = new Intent(this, RegisterAutoActivity.class);
        // Finishing keeps this screen off the back stack; RegisterAutoActivity's cancel path
        // starts it again explicitly.
        startActivity(intent);
        finish();

    }

    /**
     * 手动添加点击事件
     */
    public void handLogin (View view){
        Intent intent = new Intent(RegisterActivity.this,RegisterHandActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
