/*
 * Holds logger configuration in a static, synchronized key-value map shared by the whole process.
 * Values are stored as String, Integer or Boolean, and the typed getters cast them back. When a
 * key is absent, getString returns null, getInt returns -1 and getBool returns false.
 */
package com.obbefen.logger;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Settings {

    /**
     * 日志文件路径设置 用于指定日志 文件保存的地方，存在则程序直接拟合到此文件
     * 如果是空字符串 则不写文件
     */
    public static final String LOG_FILE_PATH = "com.obbefen.logger.log_file_path";

    /**
     * 指明 zip 文件保存的地方 文件名称
     */
    public static final String LOG_ZIP_FILE_PATH = "com.obbefen.logger.zip_file_path";

    /**
     * 明确 zip 文件的密码
     */
    public static final String LOG_ZIP_FILE_PWD = "com.obbefen.logger.zip_file_pwd";

    /**
     * 设定最大的文件长度（byte） 如过大于0为有效值 日志文件大于此则在下次写日志时将文件重置再写
     */
    public static final String MAX_LOG_FILE_SIZE = "com.obbefen.logger.max_file_size";

    /**
     * Wrapped with Collections.synchronizedMap so that single put and get calls from different
     * threads each act atomically.
     */
    static Map<String, Object> settings = Collections.synchronizedMap(new HashMap<String, Object>());

    public static void set(@NonNull String key, @NonNull String value) {
        settings.put(key, value);
    }

    public static void set(@NonNull String key, @NonNull int value) {
        settings.put(key, value);
    }

    public static void set(@NonNull String key, @NonNull boolean value) {
        settings.put(key, value);
    }

    public static Object get(@NonNull String key) {
        return settings.get(key);
    }

    /**
     * Returns null for an absent key. A key stored with another type fails the cast.
     */
    public static String getString(@NonNull String key) {
        return (String)get(key);
    }

    public static int getInt(@NonNull String key) {
        Object value = get(key);
        // An unset key reads as -1, which LogHandler treats as no limit given and replaces with
        // its default size.
        return value == null ? -1 : (Integer)value;
    }

    public static boolean getBool(@NonNull String key) {
        Object value = get(key);
        return value == null ? false : (Boolean)value;
    }
}
