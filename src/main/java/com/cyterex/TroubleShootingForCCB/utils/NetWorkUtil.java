/*
 * A null context counts as offline, and any non-negative value from Utils.getNetype counts as
 * connected.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;

/**
 * 网络状态
 */
public class NetWorkUtil {

	public static boolean isNetworkConnected(Context context) {
		return context != null && Utils.getNetype(context) >= 0;
	}
}
