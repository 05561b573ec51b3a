/*
 * Serves as the shared base for screens that pair an activity with a presenter. onCreate registers
 * the activity with EhomeApplication, builds the presenter through _onCreatePresenter, and
 * attaches this activity to it with the launch intent. It then runs the subclass's _onCreate and
 * finally signals the presenter that creation is done. Later lifecycle callbacks are forwarded to
 * the presenter, and onDestroy detaches it and unregisters the activity. The class also supplies a
 * common title header, cached exit, logout and loading dialogs, and a 500 ms filter on
 * touch-downs.
 */
package com.jallevia.common.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.common.utils.UIUtils;
import com.jallevia.common.view.BaseView;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.home.presenter.MainPresenter;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.activity.RegisterHandActivity;
import com.ixrovo.TSIManager;

/**
 * V is the view interface and T the presenter bound to it; onCreate casts this to V without a
 * check, so each subclass is expected to implement V.
 */
public abstract class BaseActivity<V extends BaseView, T extends BasePresenter<V>> extends AppCompatActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Toast mToast;
    /**
     * Holds the time of the last touch-down that was let through, so dispatchTouchEvent can
     * measure the gap to the next one.
     */
    private long lastClickTime = 0;
    private static final long MIN_CLICK_DELAY_TIME = 500;

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; the back-key and header logic test its runtime class to decide
     * between exiting, finishing or going home.
     */
    protected BaseActivity mContext;
    protected Intent mIntent;
    protected T mPresenter;

    /**
     * Built on first show and reused; onPause discards it, so the next show builds it again.
     */
    private AlertDialog mExitDilaog;

    public AlertDialog mLoadingDialog;

    private AlertDialog mLogOutDialog;
    private RelativeLayout mRL_HeaderLayout;
    private TextView mTV_Title;

    private ImageButton mBtn_Back;
    private ImageButton mBtn_Home;

    private TextView mTxt_Back;
    private TextView mTxt_Home;
    private TitlteClickListener mTitlteClickListener;
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popuActivity in onDestroy, so the application's activity list holds only
        // live activities for destorAllActivitys.
        EhomeApplication.pushActivity(this);
        mIntent = getIntent();
        /**
         * 获取到Presenter对象
         */
        mPresenter = _onCreatePresenter();
        // The presenter is attached before _onCreate runs, so subclass setup can already call it
        // with the view and intent in place.
        mPresenter.attachView((V) this, mIntent);
        mContext = this;
        _onCreate(savedInstanceState);

        // Called after _onCreate, so the presenter starts its work once the subclass has built its
        // views.
        mPresenter.onActivityCreate();
    }


    protected abstract void _onCreate(Bundle savedInstanceState);

    /**
     * 子Activity在此方法中返回一个自己的Presenter
     *
     * @return
     */
    protected abstract T _onCreatePresenter();



    /**
     * Wires the shared header and requires the layout to contain the header ids, because the title
     * text and the buttons are used without null checks. The header container is looked up under a
     * second id if the first is absent.
     */
    protected void setContentView(@LayoutRes int layoutResID, boolean isTitle, String titlesName) {
        setContentView(layoutResID);

        mTitlteClickListener = new TitlteClickListener();

        mTV_Title = (TextView) findViewById(R.id.layout_header_center_tv);
        mTV_Title.setText(titlesName);

        mBtn_Back = (ImageButton) findViewById(R.id.layout_header_left_btn);
        mBtn_Home = (ImageButton) findViewById(R.id.layout_header_right_btn);

        mTxt_Back = (TextView) findViewById(R.id.layout_header_left_txt);
        mTxt_Home = (TextView) findViewById(R.id.layout_header_right_txt);

        mRL_HeaderLayout = (RelativeLayout) findViewById(R.id.layout_header_layout);
        if (mRL_HeaderLayout == null) mRL_HeaderLayout = (RelativeLayout) findViewById(R.id.layout_login_header);

        // INVISIBLE hides the home button but keeps its space, so the centred title does not
        // shift.
        if (!isTitle) {
            mBtn_Home.setVisibility(View.INVISIBLE);
        }

        mBtn_Back.setOnClickListener(mTitlteClickListener);
        mTxt_Back.setOnClickListener(mTitlteClickListener);

        mBtn_Home.setOnClickListener(mTitlteClickListener);
        mTxt_Home.setOnClickListener(mTitlteClickListener);
    }

    /**
     * Each header setter from here down uses fields assigned only by the three-argument
     * setContentView, so that method must run first.
     */
    protected void setTitlesName(String titleName) {
        mTV_Title.setText(titleName);

    }

    protected void setBackBtnImage(@DrawableRes int drawableId) {
        mBtn_Back.setImageResource(drawableId);
    }

    protected void setBackBtnVisibility(int visibility) {
        mBtn_Back.setVisibility(visibility);
    }

    protected void setBackTxtVisibility(int visibility) {
        mTxt_Back.setVisibility(visibility);
    }

    protected void setBackBtnClickListener(View.OnClickListener onClickListener) {
        mBtn_Back.setOnClickListener(onClickListener);
    }

    protected void setBackTxtClickListener(View.OnClickListener onClickListener) {
        mTxt_Back.setOnClickListener(onClickListener);
    }

    protected void setBackBtnImageAndClickAction(@DrawableRes int drawableId,
                                                 View.OnClickListener onClickListener) {
        mBtn_Back.setImageResource(drawableId);
        mBtn_Back.setOnClickListener(onClickListener);
    }

    protected void setHomeBtnImage(@DrawableRes int drawableId) {
        mBtn_Home.setImageResource(drawableId);
    }

    protected void setHomeBtnVisibility(int visibility) {
        mBtn_Home.setVisibility(visibility);

    }
    /**
     * 显示和隐藏
     * @param visibility
     */
    protected void setHomeTxtVisibility(int visibility) {
        mTxt_Home.setVisibility(visibility);
    }

    protected void setHomeBtnClickListener(View.OnClickListener onClickListener) {
        mBtn_Home.setOnClickListener(onClickListener);
    }

    protected void setHomeTxtClickListener(View.OnClickListener onClickListener) {
        mTxt_Home.setOnClickListener(onClickListener);
    }

    protected void setHomeBtnImageAndClickAction(@DrawableRes int drawableId,
                                                 View.OnClickListener onClickListener) {
        mBtn_Home.setImageResource(drawableId);
        mBtn_Home.setOnClickListener(onClickListener);
    }

    /**
     * 获取意图传来的String字符串
     *
     * @param key
     * @return
     */
    protected String getExtraString(@NonNull String key) {
        // Turns both a missing intent and a missing extra into an empty string, so callers never
        // get null.
        if (mIntent == null) {
            return "";
        }
        String value = mIntent.getStringExtra(key);
        return value == null ? "" : value;
    }

    protected Object getSerializableExtra(@NonNull String key){
        // Unlike getExtraString, this returns null when there is no intent or no such extra.
        if(mIntent== null) return null;
        return mIntent.getSerializableExtra(key);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * activity视图对用户可见时，调用此方法
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mPresenter != null)
            mPresenter.onActivityStart();
    }

    /**
     * 当Activity视图对用户不可见时，调用此方法
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mPresenter != null)
            mPresenter.onActivityStop();
    }

    /**
     * 当Activity与用户交互时，调用此方法
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mPresenter != null)
            mPresenter.onActivityResume();

    }

    /**
     * 当系统将恢复之前的activity,或者另一个activity流入
     * 当前一个activity被销毁时，调用此方法
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mPresenter != null)
            mPresenter.onActivityPause();

        // Dismissing and dropping the exit dialog here stops it from staying on screen after the
        // activity leaves the foreground.
        dismissExitConfirmDialog();
    }

    /**
     * 点击返回键触发
     */
    @Override
    public void onBackPressed() {
        // 如果当前Activity是主页或者为注册页面弹出退出确认框
        if (mContext instanceof MainActivity || mContext instanceof RegisterHandActivity
                ||mContext instanceof RegisterActivity) {
            showExitConfirmDialog();
            // 否则点击返回只是销毁本页面
        } else {
            finish();
        }
    }

    /**
     * 退出app
     */
    private void exitApp() {
        // Closes every registered activity, stops the registration service and the TSIManager
        // instance, sends the user to the home screen and ends this process.
        EhomeApplication.destorAllActivitys();

        stopService(new Intent(mContext,RegisterService.class));
        TSIManager.Instance().stop(getApplicationContext());

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getPackageName());
    }

    /**
     * 显示退出确认对话框
     */
    protected void showExitConfirmDialog() {
        if (mExitDilaog == null) {
            // Builder.show() creates and shows the dialog and returns it, so the cache is filled
            // on this first call.
            mExitDilaog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.dialog_msg_sure_to_exit))
                    .setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_btn_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApp();
                        }
                    }).show();
        } else {
            mExitDilaog.show();
        }
        // The width is set after showing so it applies to the live window: 80% of the screen
        // width, so 1080 px becomes 864 px.
        UIUtils.setWindowWidth(this, mExitDilaog, (int) ((double) UIUtils.getWindowWidth() * 0.8));
    }

    protected void dismissExitConfirmDialog() {
        if (mExitDilaog != null) {
            if (mExitDilaog.isShowing()) {
                mExitDilaog.dismiss();
            }
            mExitDilaog = null;
        }
    }

    /**
     * 防止快速点击
     * @param ev
     * @return
     */


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-downs are timed. With one accepted at t=1000, a down at t=1300 is 300 ms
        // later and is consumed by returning true. lastClickTime stays 1000, so a down at t=1550
        // gets through. Moves and ups always pass on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                return true;
            }
            lastClickTime = currentTime;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 销毁的生命周期
     */
    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the window goes away. The presenter is detached from
        // the view before it is told about the destroy.
        super.onDestroy();

        dismissLoadingDialog();
        if (mLogOutDialog != null && mLogOutDialog.isShowing()) {
            mLogOutDialog.dismiss();
        }

        if (mPresenter != null) {
            mPresenter.dettachView();
            mPresenter.onActivityDestory();
        }

        EhomeApplication.popuActivity(this);
    }

    /**
     * toast的提示
     *
     * @param text
     */
    protected void _showToast(String text) {
        // One Toast is reused, so a new message replaces the text of the current one instead of
        // waiting in line behind it.
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    protected void _dismissToast(){
        if(null != mToast)
            mToast.cancel();
    }

    protected void showLoadingDialog() {

        if (this.mLoadingDialog == null) {
            // The dialog cannot be cancelled by Back or by an outside tap, so only
            // dismissLoadingDialog or onDestroy closes it. It is shown before its content is
            // swapped for the loading layout and made full screen.
            mLoadingDialog = new AlertDialog.Builder(mContext, R.style.ReRegisterDialogStyle).create();
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            UIUtils.setWindowFullScreen(mContext, this.mLoadingDialog);
            View view = UIUtils.inflate(R.layout.layout_loading_dialog, null);
            this.mLoadingDialog.setContentView(view);
        } else {
            mLoadingDialog.show();
            UIUtils.setWindowFullScreen(mContext, this.mLoadingDialog);
        }
    }

    protected void dismissLoadingDialog() {
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }

    }

    /**
     * The parameter hides the mPresenter field, and a tap on the logout button casts it to
     * MainPresenter. Passing any other presenter type throws ClassCastException there.
     */
    protected void showLogOutConfirmDialog(final BasePresenter mPresenter) {
        if (mLogOutDialog == null) {
            mLogOutDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.dialog_msg_sure_to_logout))
                    .setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_btn_logout), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MainPresenter) mPresenter).unRegister();

                        }
                    }).show();
        } else {
            mLogOutDialog.show();
        }
        // Sized like the exit dialog, at 80% of the screen width, each time it is shown.
        UIUtils.setWindowWidth(this, mLogOutDialog, (int) ((double) UIUtils.getWindowWidth() * 0.8));
    }

    /**
     * Routes header taps by view id. The left button finishes the screen. The right button or text
     * opens MainActivity with CLEAR_TOP, unless this screen is already MainActivity. A tap on the
     * header container does nothing.
     */
    private class TitlteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.layout_header_left_btn:
                    finish();
                    break;
                case R.id.layout_header_right_btn:
                case R.id.layout_header_right_txt:
                    if (!(mContext instanceof MainActivity)) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        UIUtils.finishActivity(mContext, intent);
                    }
                    break;
                case R.id.layout_header_layout:
                    break;
            }
        }
    }
    /**
     * Returns null until the three-argument setContentView has run, since that is where the
     * listener is created.
     */
    public TitlteClickListener getTitlteClickListener() {
        return mTitlteClickListener;
    }
}
