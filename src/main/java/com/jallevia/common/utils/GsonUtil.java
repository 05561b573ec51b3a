/*
 * Converts objects to and from JSON through one shared Gson instance that only writes and reads
 * fields annotated with @Expose, using UTF-8 for the byte forms.
 */
package com.jallevia.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 和json有关的工具类
 * 
 */
public class GsonUtil {
	private static final String TAG = "GsonUtil";
	public static Gson gson = (new GsonBuilder())
			.excludeFieldsWithoutExposeAnnotation().create();
	public static final String charSet = "UTF-8";

	public static <T> byte[] toJson(T target)
			throws UnsupportedEncodingException {
		String jsonStr = gson.toJson(target);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		return jsonStr.getBytes(charSet);
	}

	public static <T> String toStringJson(T target)
			throws UnsupportedEncodingException {
		String jsonStr = gson.toJson(target);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		return jsonStr;
	}

	public static <T> T toObj(Class<T> targetClass, byte[] json)
			throws UnsupportedEncodingException {
		// The text is trimmed to the span from the first '{' to the last '}', so bytes around it
		// are ignored. For example, ok{"a":1} followed by a newline is parsed as {"a":1}, while
		// text with no such pair returns null.
		String jsonStr = new String(json, charSet);
		int startIdx = jsonStr.indexOf('{');
		int endIdx = jsonStr.lastIndexOf('}', jsonStr.length() - 1);
		if (startIdx >= 0 && endIdx > startIdx) {
			if (endIdx == jsonStr.length() - 1)
				jsonStr = jsonStr.substring(startIdx);
			else
				jsonStr = jsonStr.substring(startIdx, endIdx + 1);

			T retbean = gson.fromJson(jsonStr, targetClass);
			return retbean;
		}
		return null;
	}

}
