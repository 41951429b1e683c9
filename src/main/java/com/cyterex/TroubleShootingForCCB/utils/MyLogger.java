/*
 * Tags each message with the caller's file and line taken from a fresh stack trace. It maps level
 * onto Android log priorities, clamping out-of-range values.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.util.Log;

import com.cyterex.TroubleShootingForCCB.BuildConfig;

/**
 * 带调用位置（文件名:行号）的日志，仅在 BuildConfig.LOG_DEBUG 为 true 时输出。
 * level：1 debug，2 info，3 warn，4 error
 */
public class MyLogger {

	private static final String TAG = "MyLogger";

	public static void showLogWithLineNum(int level, Object msg) {
		if (!BuildConfig.LOG_DEBUG) {
			return;
		}
		// Index 0 is this method and index 1 its direct caller. Calling through another helper
		// would therefore report the helper's position.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String text = "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg;
		// Log.DEBUG is 3, so levels 1 to 4 become DEBUG, INFO, WARN and ERROR (3 to 6). Level 0
		// clamps to DEBUG and level 9 to ERROR.
		int priority = Log.DEBUG + level - 1;
		if (priority < Log.DEBUG) {
			priority = Log.DEBUG;
		} else if (priority > Log.ERROR) {
			priority = Log.ERROR;
		}
		Log.println(priority, TAG, text);
	}
}
