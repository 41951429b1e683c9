/*
 * ProgressDialog preset with a loading message; callers still show and dismiss it themselves.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时显示的进度框
 */
public class DialogUtil extends ProgressDialog {

	public DialogUtil(Context context) {
		super(context);
		setMessage("正在加载...");
	}
}
