package com.ixrovo;

import android.content.Context;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 文件操作工具，读写sdk.ini配置
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    private static FileUtils fileUtils;

    /**
     * Only returns a holder object; every working method is static.
     */
    public static FileUtils getInstance() {
        if (fileUtils == null) {
            fileUtils = new FileUtils();
        }
        return fileUtils;
    }

    public static boolean getSDcardStatus() {
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            LogUtils.d(TAG, "sdcard is not ready   " + state);
            return false;
        }
    }

    /**
     * Loaded on first access and then cached; changes made to the file elsewhere are not re-read.
     */
    private static Properties ini;

    private static boolean iniRead;

    /**
     * Returns "" for a missing key or a failed load, never null.
     */
    public static String getIniKey(String k) {
        if (ini == null || (!iniRead && Constants.s_context != null)) {
            load();
        }
        // Checked again because load() leaves ini null after a read error.
        if (ini == null) {
            return "";
        }
        if (!ini.containsKey(k)) {
            return "";
        }
        return ini.get(k).toString();
    }

    public static void setIniKey(String k, String v) {
        if (ini == null || (!iniRead && Constants.s_context != null)) {
            load();
        }
        if (ini != null) {
            // Each set rewrites the whole sdk.ini from the in-memory copy; without a context, or
            // while the file could not be read, the value stays only in memory.
            ini.put(k, v);

            try {
                if (Constants.s_context != null && iniRead) {
                    FileOutputStream out = Constants.s_context.openFileOutput("sdk.ini", Context.MODE_PRIVATE);
                    try {
                        ini.store(out, null);
                    } finally {
                        out.close();
                    }
                } else {
                    LogUtils.d(TAG, "fileUtils setIniKey() error:context is null");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void load() {

        // A missing file or context leaves an empty Properties, so a first run works with no file;
        // only an IOException leaves ini without the file's contents (null if nothing was set), and the next access retries.
        Properties pending = iniRead ? null : ini;
        ini = new Properties();
        try {
            if (Constants.s_context != null) {
                iniRead = true;
                FileInputStream in = Constants.s_context.openFileInput("sdk.ini");
                try {
                    ini.load(in);
                } finally {
                    in.close();
                }
            } else {
                LogUtils.d(TAG, "fileUtils load() error:context is null");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            ini = pending;
            iniRead = false;
            e.printStackTrace();
        }
        if (ini != null && pending != null && ini != pending) {
            ini.putAll(pending);
        }
    }
}
