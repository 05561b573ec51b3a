package com.obbefen.logger;

import android.os.HandlerThread;
import android.os.Message;

/**
 * Owns the thread that writes the log file: each entry is handed to LogHandler as message 999
 * with "tag: msg" as its text.
 */
class LoggerSender {
    private static LoggerSender instance;

    private final LogHandler handler;

    private LoggerSender() {
        HandlerThread thread = new HandlerThread("LoggerSender");
        thread.start();
        handler = new LogHandler(thread.getLooper());
    }

    public static synchronized LoggerSender Instance() {
        if (instance == null) {
            instance = new LoggerSender();
        }
        return instance;
    }

    public void formatLog(String tag, String msg) {
        Message message = handler.obtainMessage(999, tag + ": " + msg);
        handler.sendMessage(message);
    }
}
