/*
 * Wakes the screen with one wake lock created per instance. Timed acquires release themselves,
 * while untimed acquires are counted so that lightOffScreen can release each one and reset the
 * count to zero.
 */
package com.jallevia.common.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {
	private KeyguardManager km;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private final static String TAG = "ScreenUtils";
	private int count = 0;

	public ScreenUtils(Context context) {
		km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The three flags together turn the screen on when acquired. The tag "OBBEFEN" appears in
		// wake lock reports.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "OBBEFEN");
	}

	public void lightAndUnlockScreen(int timeout) {
		wl.acquire(timeout);
	}

	public void lightAndUnlockScreen() {
		wl.acquire();
		count++;
		LogUtils.d(TAG, "light on");
	}
	public void lightOffScreen() {
		// Releasing exactly count times matches the untimed acquires; for example, three
		// lightAndUnlockScreen() calls need three releases before the lock is fully let go.
		for (int i=0; i<count; i++) {
			wl.release();
			LogUtils.d(TAG, "released");
		}
		count = 0;
	}
}
