/*
 * Sets up process-wide state when the app starts and keeps static registries that other screens
 * read and change. onCreate runs in a fixed order: it stores itself as the shared context, fills
 * the logger settings, sets a hidden-API warning flag through reflection, loads cached dial plan
 * and name data, obtains the notification manager, initialises TSIManager when storage write
 * permission allows, starts RegisterService, and only then registers itself for activity lifecycle
 * callbacks. Static fields hold the speaker and alarm flags, a list of SOS entries kept unique by
 * id, and a list of pushed activities. The instance field tracks the most recently started
 * activity.
 */
package com.jallevia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.obbefen.logger.Logger;
import com.obbefen.logger.Settings;
import com.jallevia.common.utils.CacheUtil;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.security.model.SOSInfo;
import com.ixrovo.TSIManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.weishu.reflection.Reflection;

public class EhomeApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "EhomeApplication";
    /**
     * Activities added through pushActivity and removed through popuActivity. Because the list is
     * static, it is shared by the whole process and outlives any single activity.
     */
    private static List<AppCompatActivity> ACTIVITIES = new ArrayList<>();
    /**
     * Set to the application in onCreate, so getAppContext returns null if called before that
     * runs.
     */
    private static Context context;
    private static boolean mIsSpeakerOn;
    private static boolean mIsAlarming = false;
    /**
     * setSosInfos swaps the whole list reference. A caller still holding the old list from
     * getSosInfos will not see entries added afterwards.
     */
    private static ArrayList<SOSInfo> mSosInfos = new ArrayList<>();
    /**
     * The last activity that reported onActivityStarted. It is cleared in onActivityStopped only
     * when that same activity stops.
     */
    private Activity runningActivity = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so that getAppContext returns this application during the remaining setup
        // steps and afterwards.
        this.context = this;
        // LogHandler reads Logger.context to find the external files directory, so this must be
        // set before any log write reaches that handler.
        Logger.context = this;
        // Puts the log file path, zip path and zip password into Settings before the first log
        // call below.
        setupLoggerProperties();
        LogUtils.d(TAG, "EhomeApplication onCreate");
        closeAndroidPDialog();
        initCacheInfo();
        // The shared notification manager is only filled when empty, so a value already set
        // elsewhere is kept.
        if (Constants.mNotificationManager == null) {
            Constants.mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // 6.0之后权限需动态获取，此处仅在已授权时初始化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断当前版本不低于6.0
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //判断有该权限
                TSIManager.Instance().init(this, true);
            }
        }else{
            // Below API 23 storage permission is granted at install time, so no check is made
            // here. On 23 and above, init is skipped when the permission is not yet granted.
            TSIManager.Instance().init(this, true);
        }

        // From API 26 a background app must use startForegroundService, and the started service
        // must then call startForeground promptly. Older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, RegisterService.class));
        } else {
            startService(new Intent(this, RegisterService.class));
        }
        // Registered last, so lifecycle callbacks start arriving only after all the setup above.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs with the base context before onCreate, ahead of the reflection lookups made in
        // closeAndroidPDialog.
        Reflection.unseal(base);
    }

    public static Context getAppContext() {
        return EhomeApplication.context;
    }

    public static boolean isSpeakerOn() {
        return mIsSpeakerOn;
    }

    public static void setIsSpeakerOn(boolean isSpeakerOn) {
        EhomeApplication.mIsSpeakerOn = isSpeakerOn;
    }

    public static boolean isAlarming() {
        return mIsAlarming;
    }

    public static void setIsAlarming(boolean isAlarming) {
        EhomeApplication.mIsAlarming = isAlarming;
    }

    public static ArrayList<SOSInfo> getSosInfos() {
        return mSosInfos;
    }

    public static void clearSosInfos() {
        mSosInfos.clear();
    }

    public static void setSosInfos(ArrayList<SOSInfo> sosInfos) {
        // Keeps the given list itself rather than copying its entries, so later changes by either
        // side are shared.
        EhomeApplication.mSosInfos = sosInfos;
    }
    /**
     * Keeps one entry per id. Any existing entry whose id equals the new one's is removed, then
     * the new entry is appended. Example: with entries A and B, adding a new B leaves A followed
     * by the new B. Each stored entry's id must be non-null, because equals is called on it.
     */
    public static void addSosInfo(SOSInfo sosInfos){
        for (int i=0;i<mSosInfos.size();i++){
            if(mSosInfos.get(i).id.equals(sosInfos.id)){
                mSosInfos.remove(i);
            }
        }
        mSosInfos.add(sosInfos);
    }

    /**
     * Recreates the list if it is null. A null activity is ignored, and adding the same activity
     * twice stores it twice.
     */
    public static void pushActivity(AppCompatActivity activity) {
        if (ACTIVITIES == null) {
            ACTIVITIES = new ArrayList<>();
        }
        if (activity != null) {
            ACTIVITIES.add(activity);
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry, and does nothing if the activity is
     * absent.
     */
    public static void popuActivity(AppCompatActivity activity) {
        if (ACTIVITIES != null && activity != null) {
            ACTIVITIES.remove(activity);
        }
    }

    /**
     * Calls finish on each registered activity that is not already finishing. The list itself is
     * not changed here, so entries leave it only through popuActivity.
     */
    public static void destorAllActivitys() {
        if (ACTIVITIES != null && ACTIVITIES.size() > 0) {
            for (AppCompatActivity a : ACTIVITIES) {
                if (!a.isFinishing())
                    a.finish();
            }
        }

    }

    /**
     * Returns true at the first registered activity that is a MainActivity or a subclass of it.
     * Returns false when the list is null or empty.
     */
    public static boolean isMainActivityInStack() {
        boolean rt = false;
        if (ACTIVITIES != null && ACTIVITIES.size() > 0) {
            for (AppCompatActivity a : ACTIVITIES) {
                if (a instanceof MainActivity) {
                    rt = true;
                    break;
                }
            }
        }
        return rt;

    }

    /**
     * Runs two independent reflection steps, each in its own try, so a failure in the first does
     * not skip the second. Exceptions are only printed.
     */
    private void closeAndroidPDialog() {
        try {
            // Looks up the PackageParser$Package constructor that takes a String and marks it
            // accessible. Nothing is ever invoked through it.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread method. It
            // then sets that instance's mHiddenApiWarningShown field to true.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies cached dial plan and name data into static fields of IncallScreenActivity and
     * RegisterService. This runs before RegisterService is started in onCreate.
     */
    private void initCacheInfo() {
        IncallScreenActivity.dialPlanTSIResult = CacheUtil.Instance().getDialPlan();
        RegisterService.numberNames = CacheUtil.Instance().getNames();
    }

    /**
     * 设置日志相关属性
     */
    private static void setupLoggerProperties() {
        Settings.set(Settings.LOG_FILE_PATH, Constants.LOG_FILE_PATH);
        Settings.set(Settings.LOG_ZIP_FILE_PATH, Constants.LOG_ZIP_FILE_PATH);
        Settings.set(Settings.LOG_ZIP_FILE_PWD, "ZIP_PASSWORD_PLACEHOLDER");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start overwrites runningActivity, so when a new activity starts before the old one
        // stops, the new one is the one kept.
        Log.d(TAG, "onActivityStarted " + activity.getClass().getSimpleName());
        // 运行起来 activity 变量
        runningActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {
        // 必须页面不显示了 而且 android 不会调用 activity 释放了才置为 null
        if (activity == runningActivity) {
            // Clearing only for the tracked activity keeps a newer one in place. When A opens B, B
            // starts before A stops, so A's stop leaves B tracked.
            runningActivity = null;
            Log.d(TAG, "No Activity onActivityStopped " + activity.getClass().getSimpleName());
        } else {
            Log.d(TAG, "onActivityStopped " + activity.getClass().getSimpleName());
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Returns null when no started activity is tracked, for example after the last visible
     * activity has stopped.
     */
    public Activity getRunningActivity() {
        return runningActivity;
    }
}
