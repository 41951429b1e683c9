/*
 * Tints the status bar area by adding a hidden full-width view, exactly as tall as the status bar,
 * to the top of the window's decor view. setStatusBarTintEnabled toggles it and
 * setStatusBarTintColor paints it. Each construction adds another such view, so one instance per
 * Activity window is enough.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：在窗口顶部加一条与状态栏等高的色块（状态栏设为透明后使用）
 */
public class SystemStatusManager {

	private View mStatusBarTintView;

	public SystemStatusManager(Activity activity) {
		// The decor view is a FrameLayout, so FrameLayout params with top gravity position the
		// strip.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(activity));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// It starts GONE, so nothing covers the content until tinting is enabled.
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The system dimension is looked up by name. If it is not found, the id is 0 and the
		// height falls back to 0.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
