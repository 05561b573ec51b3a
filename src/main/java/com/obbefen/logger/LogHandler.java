/*
 * Appends log lines to one file on the thread of the Looper it is given. The constructor reads the
 * file path and size limit from Settings once. A missing or empty path sets the limit to zero,
 * which turns every later message into a no-op. Each message with what equal to 999 and a String
 * obj is written as a timestamp, the text and a newline. When a write would reach the size limit,
 * the file is truncated first.
 */
package com.obbefen.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogHandler extends Handler {
    private static final String TAG = "LogHandler";

    /**
     * Both this default and the one below are replaced in the constructor.
     */
    private String fileName = "logs.log";
    private int logStorage = 2 * 1024 * 1024;
    /**
     * The pattern ends with a space, so the message text follows the timestamp directly. Each
     * formatted stamp is 25 characters.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +SSS ");

    public LogHandler(Looper looper) {
        super(looper);
        fileName = Settings.getString(Settings.LOG_FILE_PATH);
        if (TextUtils.isEmpty(fileName)) {
            logStorage = 0;
        } else {
            // getInt gives -1 for an unset key, and any negative value falls back to 2,097,152
            // bytes. A stored zero is kept and disables writing.
            logStorage = Settings.getInt(Settings.MAX_LOG_FILE_SIZE);
            if (logStorage < 0) {
                logStorage = 2 * 1024 * 1024;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only messages with what equal to 999 and a non-null obj are written. obj must be a
        // String, since it is cast below.
        if (logStorage <= 0 || msg == null || msg.what != 999 || msg.obj == null) return;

        /**
         * 判断文件夹是否创建了 如果没有创建则进行创建
         */
        String sdPath;
        File fileDir;
        File logFile = null;
        FileOutputStream fos = null;
        FileChannel fc = null;
        long fileStartPos;
        try {
            // The external files directory is only checked for read and write access. The log
            // itself goes to the configured path.
            sdPath = Logger.context.getExternalFilesDir(null).getAbsolutePath();
            fileDir = new File(sdPath);
            if (!fileDir.canRead() || !fileDir.canWrite()) {
                Log.e(TAG, "ExternalStorageDirectory can not read || write");
                return;//在目录没有创建成功以及 或者没有获取读写权限的时候 不写日志
            }

            logFile = new File(fileName);
            if (!logFile.exists()) {
                try {
                    File logFileDir = logFile.getParentFile();
                    if (!logFileDir.exists()) {
                        logFileDir.mkdirs();
                    }
                    // Parent directories are created as needed. If createNewFile throws, logFile
                    // becomes null and the write is skipped below.
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    logFile = null;
                }
            }

            if (logFile == null) {
                Log.e(TAG, "logFile open fuirle ,maybe logFile.createNewFile failed");
                return;
            } else if (!logFile.canRead() || !logFile.canWrite()) {
                Log.e(TAG, "logFile can not read || write");
                return;
            }

            byte[] bytes = ((String) msg.obj).getBytes("UTF-8");
            byte[] date = dateFormat.format(new Date()).getBytes("UTF-8");

            // Example: with a 2,097,152-byte limit, a 2,097,100-byte file, the 25-byte timestamp
            // and a 40-byte message sum to 2,097,165. That reaches the limit, so the file is
            // opened without append and rewritten from empty. The trailing newline byte is not
            // counted.
            if ((bytes.length + date.length + logFile.length()) >= logStorage) {
                fos = new FileOutputStream(logFile, false);
            } else {
                fos = new FileOutputStream(logFile, true);
            }
            fc = fos.getChannel();
            // In append mode the current size is the file end. After truncation it is zero.
            fileStartPos = fc.size();
            fc.position(fileStartPos);

            fc.write(ByteBuffer.wrap(date));
            fc.write(ByteBuffer.wrap(bytes));
            fc.write(ByteBuffer.wrap(new byte[]{'\n'}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException exception) {
            Log.e(TAG, "when write log to file occurs a error");
            exception.printStackTrace();
        } finally {
            // The channel and stream are each closed in their own try, so a failure closing one
            // does not skip the other. Close errors are ignored.
            if (fc != null) {
                try {
                    fc.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
