/*
 * Converts objects to and from JSON with one shared Gson that handles only fields marked @Expose.
 * Strings are encoded as UTF-8, and every JSON string handled is logged.
 */
package com.ixrovo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

class GsonUtil {

    private static final String TAG = "GsonUtil";
    public static Gson gson = null;
    public final static String charSet = "UTF-8";

    static {
        // Fields without @Expose are skipped both when writing and when reading, so model classes
        // must annotate each field they exchange.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    //json并将java的obj转化为byte[]
    public static <T> byte[] toJson(T obj) throws UnsupportedEncodingException {
        String jsonVal = gson.toJson(obj);
        try {
            // Gson writes a null object as "null", which is not empty, so a null argument gives
            // those four bytes, not null.
            if (TextUtils.isEmpty(jsonVal)) {
                return null;
            }
            return jsonVal.getBytes(charSet);
        } finally {
            LogUtils.i(TAG, jsonVal);
        }
    }


    public static <T> String toStringJson(T obj) throws UnsupportedEncodingException {
        String jsonVal = gson.toJson(obj);
        try {
            if (TextUtils.isEmpty(jsonVal)) {
                return null;
            }
            return jsonVal;
        } finally {
            LogUtils.i(TAG, jsonVal);
        }
    }

    //json并将byte[]值还原为java对象
    public static <T> T toObj(Class<T> type, byte[] json) throws UnsupportedEncodingException {
        String jsonVal = new String(json, charSet);

        try {
            // Keeps only the text from the first '{' through the last '}'. For example,
            // "xx{\"a\":1}\0\0" becomes "{\"a\":1}". A string with no such pair, including "",
            // returns null.
            int beginIndex = jsonVal.indexOf('{');
            int endIndex = jsonVal.lastIndexOf('}', jsonVal.length() - 1);
            if (beginIndex >= 0 && endIndex > beginIndex) {
                if (endIndex == jsonVal.length() - 1) {
                    jsonVal = jsonVal.substring(beginIndex);
                } else {
                    jsonVal = jsonVal.substring(beginIndex, endIndex + 1);
                }

                // Malformed JSON inside the braces makes Gson throw JsonSyntaxException to the
                // caller; the finally block still logs the trimmed text.
                return gson.fromJson(jsonVal, type);
            } else {
                return null;
            }

        } finally {
            LogUtils.i(TAG, jsonVal);
        }
    }
}
