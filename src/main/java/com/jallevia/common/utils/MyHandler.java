/*
 * Forwards delivered messages to a HandlerCallBack held only through a weak reference, so a queued
 * message does not keep the callback alive. The reference is set only when the callback is a
 * BasePresenter and the handler is built on the main thread. Otherwise, and after dettach() or
 * collection of the callback, sends are dropped and deliveries ignored. The send_ helpers first
 * clear pending messages, either those with the same what or all of them, and then send.
 */
package com.jallevia.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jallevia.common.presenter.BasePresenter;

import java.lang.ref.WeakReference;

/**
 * 封装handler避免内存泄漏
 */
public class MyHandler extends Handler {

    private WeakReference<HandlerCallBack> mReference = null;

    public interface HandlerCallBack {
        void handleMessage(Message msg);
    }

    public MyHandler(Callback callback, HandlerCallBack handlerCallBack) {
        // Constructors without a Looper bind to the current thread's looper, which must exist. A
        // Callback returning true consumes the message before handleMessage runs.
        super(callback);
        initConstructor(handlerCallBack);
    }

    public MyHandler(Looper looper, Callback callback, HandlerCallBack handlerCallBack) {
        super(looper, callback);
        initConstructor(handlerCallBack);
    }

    public MyHandler(Looper looper, HandlerCallBack handlerCallBack){
        super(looper);
        initConstructor(handlerCallBack);
    }

    public MyHandler(HandlerCallBack handlerCallBack){
        initConstructor(handlerCallBack);
    }

    private void initConstructor(@NonNull HandlerCallBack handlerCallBack) {
        // Both conditions must hold; a callback of any other type, or construction off the main
        // thread, leaves mReference null and the handler inert.
        if (handlerCallBack instanceof BasePresenter && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mReference = new WeakReference<>(handlerCallBack);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || mReference == null) {
            return;
        }

        HandlerCallBack handlerCallBack = mReference.get();
        if (handlerCallBack != null) {
            handlerCallBack.handleMessage(msg);
        }
    }

    /** 取消所有消息**/
    public void removeAllMessage(){
        removeCallbacksAndMessages(null);
    }

    public void dettach() {
        if (mReference != null) {
            mReference.clear();
            mReference = null;
        }
    }

    /**
     * 回调对象不存在则不继续发送消息
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // The sendMessage, sendEmptyMessage, delayed and post variants all route through here, so
        // this check covers them. A dropped message still returns true.
        if (mReference == null || mReference.get() == null) {
            return true;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    public void send_Message(int what,Object obj) {
        // Earlier messages with the same what are removed first, so repeated calls with what 5
        // leave only the latest one pending.
        removeMessages(what);
        Message msg = obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /** 清除所有消息,再发送消息**/
    public void send_MessageAndRemoveAll(int what,Object obj){
        removeCallbacksAndMessages(null);
        Message msg = obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
    public void send_MessageDelay(int what,Object obj,long delayMillis) {
        removeMessages(what);
        Message msg = obtainMessage();
        msg.what = what;
        msg.obj = obj;
        sendMessageDelayed(msg, delayMillis);
    }

    public void send_MessageDelay(int what,Message msg,long delayMillis) {
        // Only messages matching the what argument are removed, whatever msg.what holds; a null
        // msg removes but sends nothing.
        removeMessages(what);
        if (msg != null) {
            sendMessageDelayed(msg, delayMillis);
        }
    }

    public void send_MessageDelayAndRemoveAll(int what,Object obj,long delayMillis){
        removeCallbacksAndMessages(null);
        Message msg = obtainMessage();
        msg.what = what;
        msg.obj = obj;
        sendMessageDelayed(msg, delayMillis);
    }

    public void send_MessageDelayAndRemoveAll(int what,Message msg,long delayMillis){
        removeCallbacksAndMessages(null);
        if (msg != null){
            sendMessageDelayed(msg,delayMillis);
        }
    }
    public boolean send_EmptyMessage(int what) {
        removeMessages(what);
        return super.sendEmptyMessage(what);
    }

    public boolean send_EmptyMessageAndRemoveAll(int what){
        removeCallbacksAndMessages(null);
        return super.sendEmptyMessage(what);
    }
    public boolean send_EmptyMessageDelay(int what, long delayMillis) {
        removeMessages(what);
        return super.sendEmptyMessageDelayed(what, delayMillis);
    }
    public boolean send_EmptyMessageDelayAndRemoveAll(int what,long delayMillis){
        removeCallbacksAndMessages(null);
        return super.sendEmptyMessageDelayed(what,delayMillis);
    }
}
