/*
 * Wraps one named private SharedPreferences file with typed getters and setters. Every setter,
 * remove and clear writes through a single shared Editor and commits immediately.
 */
package com.jallevia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	public SPUtil(Context context, String spName) {
		mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public void putString(String key, String value) {
		mEditor.putString(key, value);
		// commit() writes synchronously before returning, so each setter called on the main thread
		// blocks on disk I/O.
		mEditor.commit();
	}

	public void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public void putFloat(String key, float value) {
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	public void putInt(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public void putLong(String key, long value) {
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public void clear() {
		mEditor.clear();
		mEditor.commit();
	}

	public void remove(String key) {
		mEditor.remove(key);
		mEditor.commit();
	}

	/**
	 * Getters read the in-memory values and return def when the key is absent; a key stored with
	 * another type throws ClassCastException.
	 */
	public String getString(String key, String def) {
		return mPreferences.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return mPreferences.getBoolean(key, def);
	}

	public float getFloat(String key, float def) {
		return mPreferences.getFloat(key, def);
	}

	public int getInt(String key, int def) {
		return mPreferences.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return mPreferences.getLong(key, def);
	}

	public boolean contains(String key) {
		return mPreferences.contains(key);
	}
}
