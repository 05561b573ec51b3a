/*
 * Base for presenters that reach their view only through a weak reference, so the presenter does
 * not keep the view alive. attachView stores the view, the launching Intent and a MyHandler built
 * with this presenter as its HandlerCallBack. dettachView clears the reference and calls
 * removeAllMessage and dettach on that handler. The getExtra helpers read from the stored Intent
 * and fall back to an empty string, null, the given default or zero when no Intent was attached.
 * The lifecycle hooks and handleMessage do nothing here, so subclasses override only what they
 * need.
 */
package com.jallevia.common.presenter;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.MyHandler;
import com.jallevia.common.view.BaseView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class BasePresenter<T extends BaseView> implements MyHandler.HandlerCallBack {
    private Intent          mIntent    = null;
    protected static final int   MSG_TIMEOUT = 0;
    protected MyHandler     mHandler = null;
    protected WeakReference<T> mRefer   = null;

    /**
     * 绑定
     */
    public void attachView(T view, Intent intent){
        mRefer = new WeakReference<>(view);
        LogUtils.d("BasePresenter", "mRefer = " + mRefer);
        mHandler = new MyHandler(this);
        mIntent = intent;
    }

    protected MyHandler getHandler() {
        return mHandler;
    }

    protected T getView() {
        // Returns null before attachView, after dettachView, or once the view has been garbage
        // collected, so callers must check the result.
        return null == mRefer ? null : mRefer.get();
    }

    public void onActivityCreate() {

    }

    public void onActivityPause() {

    }

    public void onActivityStop() {

    }

    public void onActivityDestory() {

    }

    public void onActivityStart() {

    }

    public void onActivityResume() {

    }

    protected String getExtraString(@NonNull String key) {
        if (null == mIntent) return "";

        String strText = mIntent.getStringExtra(key);
        // A missing key also gives an empty string rather than null, matching the no-Intent case.
        if (null == strText) {
            return "";
        }

        return strText;
    }

    protected Serializable getExtraSerializable(@NonNull String key) {
        if (null == mIntent) return null;

        return mIntent.getSerializableExtra(key);
    }

    protected Parcelable getExtraParcelable(@NonNull String key) {
        if (null == mIntent) return null;

        return mIntent.getParcelableExtra(key);
    }

    protected int getExtraInt(@NonNull String key) {
        return getExtraInt(key, 0);
    }

    protected int getExtraInt(@NonNull String key, int defaultValue) {
        if (null == mIntent) return defaultValue;

        return mIntent.getIntExtra(key, defaultValue);
    }

    protected int getFlags() {
        if (null == mIntent) return 0;

        return mIntent.getFlags();
    }

    public void dettachView() {
        if (null != mRefer) {
            mRefer.clear();
            mRefer = null;
        }

        if (null != mHandler) {
            mHandler.removeAllMessage();
            mHandler.dettach();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
