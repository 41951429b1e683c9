/*
 * Plain pass-through to Utils.dip2px; the conversion itself lives there.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return Utils.dip2px(context, dpValue);
	}
}
