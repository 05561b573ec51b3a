package com.ixrovo;

import android.util.Log;

import com.obbefen.logger.Logger;

/**
 * The core's log: to logcat, and also to the log file (com.obbefen.logger) while isLogToFile is on.
 * Debug and info lines are dropped unless isDebug. Null messages are logged as "null".
 */
class LogUtils {
    static boolean isDebug = false;
    static boolean isLogToFile = false;

    static void d(String tag, String msg) {
        if (isDebug) {
            print(Log.DEBUG, tag, msg);
        }
    }

    static void i(String tag, String msg) {
        if (isDebug) {
            print(Log.INFO, tag, msg);
        }
    }

    static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /** Prints whatever isDebug says. */
    static void logPrint(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        msg = String.valueOf(msg);
        if (!isLogToFile) {
            Log.println(priority, tag, msg);
        } else if (priority == Log.ERROR) {
            Logger.e(tag, msg);
        } else if (priority == Log.WARN) {
            Logger.w(tag, msg);
        } else if (priority == Log.INFO) {
            Logger.i(tag, msg);
        } else {
            Logger.d(tag, msg);
        }
    }
}
