/*
 * Wraps the default EventBus instance with null checks, so a null event, class or subscriber is
 * silently ignored. register and unregister first ask EventBus whether the subscriber is
 * registered, so repeated calls are skipped instead of reaching EventBus, which rejects a
 * duplicate registration.
 */
package com.ixrovo;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 用于取代EventBus
 */
class EventBusUtils {

    /**
     * 发送
     *
     * @param msg
     */
    public static void post(Object msg) {
        if (msg != null) {
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * postSticky 黏性事件
     *
     * @param msg
     */
    public static void postSticky(Object msg) {
        if (msg != null) {
            EventBus.getDefault().postSticky(msg);
        }
    }

    /**
     * 在发送事件前，先移除该事件
     *
     * @param msg
     * @param cls
     */
    public static void postSticky(Object msg, Class cls) {
        // EventBus keeps one sticky event per class, and posting msg already replaces a stored
        // event of msg's own class. The explicit removal matters when cls differs; it happens even
        // if msg is null.
        if (cls != null) {
            EventBus.getDefault().removeStickyEvent(cls);
        }
        if (msg != null) {
            EventBus.getDefault().postSticky(msg);
        }

    }

    /**
     * 已注册，则不再重复注册
     *
     * @param subscriber
     */
    public static void register(Object subscriber) {
        if (subscriber != null && !isRegister(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 未注册，则不需解注册
     *
     * @param subscriber
     */
    public static void unregister(Object subscriber) {
        if (subscriber != null && isRegister(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 是否已注册
     *
     * @param subscriber 订阅者
     */
    private static boolean isRegister(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /**
     * 移除特定黏性事件
     *
     * @param obj 特定希望被移除的事件对象
     */
    public static void removeStickyEvent(Object obj) {
        // EventBus removes the stored sticky event only if it equals obj. A Class argument binds
        // to the overload below instead.
        if (obj != null) {
            EventBus.getDefault().removeStickyEvent(obj);
        }
    }

    /**
     * 移除特定的一类黏性事件
     *
     * @param cls 特定希望被移除黏性事件的类型
     */
    public static void removeStickyEvent(Class cls) {
        if (cls != null) {
            // Drops whatever sticky event of this class is stored, whatever its value.
            EventBus.getDefault().removeStickyEvent(cls);
        }
    }

    /**
     * 移除全部黏性事件
     */
    public static void removeStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
