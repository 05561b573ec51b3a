/*
 * Decides where the app goes on launch. On each resume, a saved isAutoRegister flag sends it
 * straight to MainActivity. Otherwise it fades in the splash image and, after two seconds, opens
 * the guide screen on the first launch or RegisterActivity on later launches. While it waits, it
 * listens on EventBus for a registration result. A successful result opens MainActivity and sets
 * isRegister, so the pending timer thread opens nothing. EventBus registration is made in onCreate
 * and removed in onDestroy.
 */
package com.jallevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.jallevia.common.utils.SPUtil;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    private SPUtil spUtil;
    /**
     * Set on the main thread by onEvent and read by the timer thread. Once it is true, the timer
     * thread returns without starting a screen.
     */
    boolean isRegister = false;
    private boolean registerUIStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        EventBus.getDefault().register(this);
        // Opened under the package name. onResume reads isAutoRegister from this store.
        spUtil = new SPUtil(EhomeApplication.getAppContext(), getPackageName());


    }

    /**
     * Called from every onResume; only the first call starts the timer thread and animation.
     */
    private void startRegisterUI() {
        if (registerUIStarted)
            return;
        registerUIStarted = true;
        ImageView imageView = (ImageView) findViewById(R.id.iv_splash);
        //判断是否是第一次开启应用
        SPUtil spUtil = new SPUtil(EhomeApplication.getAppContext(), "splash");
        // Uses a separate store named "splash", apart from the field above. A missing key counts
        // as a first launch.
        boolean isFirstCome = spUtil.getBoolean("isFirstCome", true);
        if (isFirstCome) {
            //如果是第一次启动，则先进入功能引导页
            spUtil.putBoolean("isFirstCome", false);
            // The flag is cleared before the timer starts, so even if the app is closed within the
            // two seconds, the guide is not shown again.
            new Thread() {
                public void run() {
                    try {
                        // If a successful registration arrived during this wait, onEvent has
                        // already opened MainActivity, and the check below returns without opening
                        // another screen.
                        sleep(2000);
                        if (isRegister)
                            return;
                        Intent intent = new Intent(getApplicationContext(), WelcomeGuideActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else {
            //如果不是第一次启动，则正常显示启动屏
            new Thread() {
                public void run() {
                    try {
                        sleep(2000);
                        if (isRegister)
                            return;
                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        //由20%~100%显示动画效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);
        // The fade lasts three seconds, so it is still running when the two-second timer moves on.
        alphaAnimation.setDuration(3000);
        imageView.startAnimation(alphaAnimation);
    }

    //自定义刷选器：一定是在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet resultSet) {
        // Only results of type RST_REGISTER are handled. A REGISTER_RESULT of "1" counts as
        // success; any other value, including null, counts as failure.
        String resultType = (String) resultSet.getParameter("RESULT_TYPE");
        if (resultType.equals("RST_REGISTER")) {
            String register = (String) resultSet.getParameter("REGISTER_RESULT");
            isRegister = "1".equals(register);
            if (isRegister) {
                Log.i("handRegister", "注册上了");
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else
                Log.i("handRegister", "没注册上");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("pack", getPackageName() + "****splash");
        //判断是否已自动注册,是则直接进入主页,否则显示启动屏，注册结果由TSIResultSet回调回来
        boolean isAutoRegister = spUtil.getBoolean("isAutoRegister", false);
        if (!isAutoRegister) {
            startRegisterUI();
            Log.i("pack", getPackageName() + "****userName.isEmpty()");
        } else {
            Log.i("pack", getPackageName() + "****userName");
            startActivity(new Intent(this, MainActivity.class).putExtra("register_tw", 0));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops onEvent from being delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
