/*
 * Loads an IP camera's web page into a WebView and closes itself on events that need the screen.
 * _onCreate reads the camera extras, builds the page address and answers HTTP authentication with
 * the admin credentials; onStart arms an auto-close timer on the WebView's handler; onEvent
 * finishes on a ringing call, an alarm ring or a camera event; onDestroy unregisters from
 * EventBus, drops the timer and destroys the WebView.
 */
package com.jallevia.monitor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.monitor.presenter.MonitorWebCamPresenter;
import com.jallevia.monitor.view.MonitorWebCamView;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows an ordinary (web) IP camera: its own web page, http://ip:port/ or the url extra, in a
 * WebView. The camera's admin name and password answer the page's HTTP authentication. Like
 * MonitorCameraActivity it closes on an incoming call, an alarm, a new camera event, and after
 * three minutes while Constants.isTimingNeed.
 */
public class MonitorWebCamActivity extends BaseActivity<MonitorWebCamView, MonitorWebCamPresenter>
        implements MonitorWebCamView {

    private final static String TAG = "MonitorWebCamActivity";
    private static final long AUTO_CLOSE_TIME = 3 * 60 * 1000;

    private WebView webView;
    private String ip = "";
    private String adminName = "";
    private String adminPwd = "";

    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "Time OUT Monitor web camera");
            finish();
        }
    };

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        String camName = "";
        String port = "";
        String url = "";
        if (bundle != null) {
            camName = bundle.getString("name", "");
            ip = bundle.getString("ip", "");
            port = bundle.getString("port", "");
            adminName = bundle.getString("adminname", "");
            adminPwd = bundle.getString("adminpwd", "");
            url = bundle.getString("url", "");
        }
        setContentView(R.layout.activity_monitor_web_cam, true,
                TextUtils.isEmpty(camName) ? getString(R.string.camera_picture) : camName);
        setHomeTxtVisibility(View.INVISIBLE);
        setHomeBtnVisibility(View.INVISIBLE);

        EventBus.getDefault().register(this);

        webView = (WebView) findViewById(R.id.web_cam_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Only the camera itself gets its credentials.
                if (ip != null && ip.equalsIgnoreCase(host) && !TextUtils.isEmpty(adminName)) {
                    handler.proceed(adminName, adminPwd);
                } else {
                    handler.cancel();
                }
            }
        });
        String page = !TextUtils.isEmpty(url) ? url
                : "http://" + ip + (TextUtils.isEmpty(port) ? "" : ":" + port) + "/";
        LogUtils.d(TAG, "load " + page);
        webView.loadUrl(page);
    }

    @Override
    protected MonitorWebCamPresenter _onCreatePresenter() {
        return new MonitorWebCamPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground restarts the full three minutes; removing first keeps only
        // one timer pending.
        webView.removeCallbacks(closeRunnable);
        if (Constants.isTimingNeed) {
            webView.postDelayed(closeRunnable, AUTO_CLOSE_TIME);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet rs) {
        String notifyType = (String) rs.getParameter("RESULT_TYPE");
        if ("RST_NOTIFY_CALL_STATUS_CHANGE".equals(notifyType)) {
            String phoneState = (String) rs.getParameter("PHONE_STATE");
            // Other phone states, such as an ended call, leave the screen open.
            if ("PHONE_STATE_RING".equals(phoneState) || "PHONE_STATE_WAITANSWER".equals(phoneState)) {
                finish();
            }
        } else if ("EVT_GEAR_CAMERA".equals(notifyType) || "RST_EVT_ALARM_RING".equals(notifyType)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Without removing the runnable, a pending timer would still call finish() after the
        // screen is gone.
        webView.removeCallbacks(closeRunnable);
        webView.stopLoading();
        // destroy() comes last, after the WebView is no longer used for the timer or loading.
        webView.destroy();
    }
}
