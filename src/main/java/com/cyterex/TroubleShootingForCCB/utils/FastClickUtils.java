/*
 * One shared instance keeps a single timestamp for the whole app, so clicks on any button are
 * throttled together.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.os.SystemClock;

/**
 * 防止连续点击：距上一次有效点击不足 500 毫秒的点击视为重复点击
 */
public class FastClickUtils {

	private static final long INTERVAL = 500;
	private static FastClickUtils instance;
	private long lastClickTime = -1;

	private FastClickUtils() {
	}

	public static synchronized FastClickUtils getInstance() {
		if (instance == null) {
			instance = new FastClickUtils();
		}
		return instance;
	}

	public synchronized boolean isFastClick() {
		long time = SystemClock.elapsedRealtime();
		// Rejected clicks do not move the window. Example: a click accepted at 1000 ms means 1300
		// is rejected, and 1500 is accepted because 500 is not under 500.
		if (lastClickTime >= 0 && time - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
