/*
 * Thin wrappers around the Logger library's level methods that drop any call whose tag or message
 * is null instead of passing it on; zipLogFile simply delegates.
 */
package com.jallevia.common.utils;

import com.obbefen.logger.Logger;

public class LogUtils {

    public static void d(String tag, String msg) {
        if (isValid(tag, msg)) {
            Logger.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isValid(tag, msg)) {
            Logger.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isValid(tag, msg)) {
            Logger.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isValid(tag, msg)) {
            Logger.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isValid(tag, msg)) {
            Logger.e(tag, msg);
        }
    }

    public static boolean zipLogFile() {
        return Logger.zipLogFile();
    }

    /**
     * Either argument being null makes the logging call a silent no-op, so such a message is never
     * recorded.
     */
    private static boolean isValid (String tag, String msg) {
        if (tag != null && msg != null) {
            return true;
        }
        return false;
    }
}
