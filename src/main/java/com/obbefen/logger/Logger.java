/*
 * Mirrors every message to Android's log and to LoggerSender.formatLog. Each level has a String
 * form and a Throwable form; the Throwable form first turns the full stack trace into text.
 * Zipping takes the log file path from Settings, so LOG_FILE_PATH must be set before it is used.
 * context must be set before log writes reach LogHandler.
 */
package com.obbefen.logger;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * Read by LogHandler to find the external files directory. Must be set before any log write is
     * handled.
     */
    public static Context context;

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void d(String tag, Throwable exception) {
        // The same pattern repeats for every level: the stack trace text goes to both Android's
        // log and LoggerSender.
        String msg = getThrowableMsg(exception);
        android.util.Log.d(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void v(String tag, Throwable exception) {
        String msg = getThrowableMsg(exception);
        android.util.Log.v(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void i(String tag, Throwable exception) {
        String msg = getThrowableMsg(exception);
        android.util.Log.i(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void w(String tag, Throwable exception) {
        String msg = getThrowableMsg(exception);
        android.util.Log.w(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    public static void e(String tag, Throwable exception) {
        String msg = getThrowableMsg(exception);
        android.util.Log.e(tag, msg);
        LoggerSender.Instance().formatLog(tag, msg);
    }

    /**
     * Prints the stack trace into an in-memory writer and returns it as one string, including
     * causes. A null exception yields null.
     */
    private static String getThrowableMsg(Throwable exception) {
        if (exception != null) {
            StringWriter output = new StringWriter(50);
            PrintWriter out = new PrintWriter(output);

            exception.printStackTrace(out);
            return output.toString();
        } else {
            return null;
        }
    }

    /**
     * Passes the given name and the configured LOG_FILE_PATH to ZipFileUtil.zip and returns its
     * boolean result.
     */
    public static boolean zipLogFile(@NonNull String fileName) {
        return ZipFileUtil.zip(fileName, Settings.getString(Settings.LOG_FILE_PATH));
    }

    /**
     * Uses the LOG_ZIP_FILE_PATH setting as the name, so that key must have been set, as
     * EhomeApplication does at startup.
     */
    public static boolean zipLogFile() {
        return zipLogFile(Settings.getString(Settings.LOG_ZIP_FILE_PATH));
    }


}
