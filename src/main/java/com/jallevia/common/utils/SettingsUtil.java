/*
 * Static app-wide helpers for three jobs: boolean flags kept in a private preferences file,
 * looping sound playback on one shared MediaPlayer, and deleting files in the app's data
 * directories. The preferences file is opened lazily and cached. The four sound methods are
 * synchronized on the class, and the three start methods release a sound that is playing before
 * building a new player. The clean methods only delete direct children of each directory.
 */
package com.jallevia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jallevia.EhomeApplication;
import com.jallevia.R;

import java.io.File;

public class SettingsUtil {
    private final static String TAG = "SettingsUtil";
    private static Gson GSON = new GsonBuilder().create();
    private static final ArrayMap<String, Object> Settings = new ArrayMap<>();

    private final static String SP_Settings = "SP_Settings";
    private final static String Key_ThemeBg = "Key_ThemeBg";
    private final static String Key_Switch = "Key_Switch";
    private final static String Key_Ring = "Key_Ring";

    private static SharedPreferences SettingsPreferences;

    /**
     * Opened on first use from the application context and kept for every later call.
     */
    private static SharedPreferences preference() {
        if (SettingsPreferences == null) {
            SettingsPreferences = EhomeApplication.getAppContext().getSharedPreferences(SP_Settings, Context.MODE_PRIVATE);
        }
        return SettingsPreferences;
    }

    /**
     * 访客照片是否更新了
     */
    public static boolean isNewVisitorPhoto() {
        SharedPreferences sp = preference();
        return sp.getBoolean("newphoto", false);
    }

    public static void setNewVisitorPhoto(boolean newphoto) {
        try {
            SharedPreferences sp = preference();
            // apply() stores the value in memory at once and writes to disk in the background; any
            // exception is swallowed, so a failed write is not reported.
            sp.edit().putBoolean("newphoto", newphoto).apply();
        } catch (Exception e) {

        }
    }

    /**
     * 是否有新消息
     */
    public static boolean isNewMessage() {
        SharedPreferences sp = preference();
        return sp.getBoolean("newmsg", false);
    }


    public static void setNewMessage(boolean isNew) {
        try {
            SharedPreferences sp = preference();
            sp.edit().putBoolean("newmsg", isNew).apply();
        } catch (Exception e) {

        }
    }


    /**
     * Shared by ringtone, ringback and busy tone, so only one of them plays at a time; null means
     * no player exists.
     */
    private static MediaPlayer mMediaPlayer = null;

    /**
     * 开启提示音
     */
    public synchronized static void playRingTone() {
        // A playing sound, of whatever kind, is released first so a fresh player is built below.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            stopRingTone();
        }
        LogUtils.d(TAG, "playRingTone");
        try {
            // A player for the default ringtone is built only when none exists; one that exists
            // but is not playing is kept and started as it is.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mMediaPlayer.setDataSource(EhomeApplication.getAppContext(), ring);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            }
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.setLooping(true);
                // setDataSource leaves the player unprepared, so prepare() must run synchronously
                // before start().
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 停止铃声提示
     */
    public synchronized static void stopRingTone() {
        try {
            LogUtils.d(TAG, "release()");
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            // Clearing the field after release lets the next start build a new player instead of
            // touching a released one.
            mMediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放回铃音
     */
    public synchronized static void startRingback() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            stopRingTone();
        }
        LogUtils.d(TAG, "play ringback");
        try {
            if (mMediaPlayer == null) {

                // MediaPlayer.create returns an already prepared player for the raw resource, so
                // start() can follow directly. If it returns null, the next line throws and the
                // catch block only prints the trace.
                mMediaPlayer = MediaPlayer.create(EhomeApplication.getAppContext(), R.raw.standard_2);
                LogUtils.d(TAG, "play ringback11111");
            }
            LogUtils.d(TAG, "mMediaPlayer.isPlaying() = " + mMediaPlayer.isPlaying());
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mMediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放忙音
     */
    public synchronized static void startBusytone() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            stopRingTone();
        }
        LogUtils.d(TAG, "play busytone");
        try {
            if (mMediaPlayer == null) {

                mMediaPlayer = MediaPlayer.create(EhomeApplication.getAppContext(), R.raw.busytone);
            }
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mMediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除内部缓存  /data/data/包名/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除内部缓存  /data/data/包名/databases
     */
    public static void cleanDatabases(Context context) {

        // The databases and shared_prefs paths are built as /data/data/ plus the package name,
        // while cache and files come from the Context getters.
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/databases"));
    }

    /**
     * 清除内部缓存  /data/data/包名/shared_prefs
     */
    public static void cleanSharedPreference(Context context) {
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 清除内部缓存  /data/data/包名/files
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * 清除外部缓存  /storage/emulated/0/Android/data/包名/cache/
     */
    public static void cleanExternalCache(Context context) {
        // The external cache is only cleaned while external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    /**
     * 清除本应用所有的数据
     */
    public static void cleanAppData(String... filePath) {
        // Clears the built-in locations in this order, then each custom path given; passing no
        // paths or a null array cleans only the built-in ones.
        Context context = EhomeApplication.getAppContext();
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreference(context);
        cleanFiles(context);
        if (filePath != null) {
            for (String path : filePath) {
                cleanCustomCache(path);
            }
        }
    }

    /**
     * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     */
    private static void deleteFilesByDirectory(File directory) {
        try {
            if (directory != null && directory.exists() && directory.isDirectory()) {
                // Only direct children are deleted: File.delete fails on a non-empty subdirectory
                // and its result is ignored, so nested content stays. listFiles returns null for
                // an unreadable directory, and the resulting exception is caught and printed.
                for (File item : directory.listFiles()) {
                    item.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
