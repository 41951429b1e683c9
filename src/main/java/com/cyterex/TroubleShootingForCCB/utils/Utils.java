/*
 * Static helpers used across the app. getIp builds the server base address from the address saved
 * on the login screen, or from BuildConfig.BASE_IP if none is saved, and callers append getProject
 * and a path to it. splicUrl appends encoded query parameters. The other helpers read the network
 * type, request runtime permissions, convert dp to pixels and focus an EditText.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.cyterex.TroubleShootingForCCB.BuildConfig;
import com.cyterex.TroubleShootingForCCB.CCbApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 常用工具：服务器地址、url拼接、网络、权限、尺寸
 */
public class Utils {

	/**
	 * 登录界面“设置”保存服务器地址所用的 SharedPreferences 名称和键（见 LoginActivity.setServer）
	 */
	private static final String SAVE_IP_ADDRESS = "SAVE_IP_ADDRESS";
	private static final String SAVE_IP_ADDRESS_KEY = "SAVE_IP_ADDRESS_KEY";

	/**
	 * 服务器地址，以"/"结尾，例如 http://203.0.113.10:8081/ ；登录界面设置过的地址优先
	 */
	public static String getIp() {
		String ip = null;
		// When CCbApplication.getInstance() is null the saved address is not read and the build
		// default is used.
		Context context = CCbApplication.getInstance();
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(SAVE_IP_ADDRESS, Context.MODE_PRIVATE);
			ip = sp.getString(SAVE_IP_ADDRESS_KEY, null);
		}
		// A saved value that is blank after trimming counts as unset.
		if (ip == null || ip.trim().length() == 0) {
			ip = BuildConfig.BASE_IP;
		}
		ip = ip.trim();
		if (!ip.endsWith("/")) {
			ip = ip + "/";
		}
		return ip;
	}

	/**
	 * 项目名
	 */
	public static String getProject() {
		return "WarnProject";
	}

	public static String getSessionId(Context context) {
		return SystemConfig.read(context, SystemConfig.sessionId);
	}

	/**
	 * url 后拼接参数：第一个参数用"?"，其后用"&"；值按 UTF-8 编码
	 */
	public static String splicUrl(String url, String key, String value) {
		// A null value is sent as an empty parameter such as "k=".
		if (value == null) {
			value = "";
		}
		try {
			// If encoding throws, the raw value is appended unchanged.
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The separator depends only on whether url already contains "?": splicUrl("a.do", "k", "x
		// y") gives "a.do?k=x+y", and a second call with "n", "1" gives "a.do?k=x+y&n=1".
		return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_*），无网络返回 -1
	 */
	public static int getNetype(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns -1 both when there is no active network and when one exists but is not
		// connected.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * 已有权限返回 true；否则向用户申请并返回 false
	 */
	public static boolean getPremission(Activity activity, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The user's answer arrives later in the activity's onRequestPermissionsResult with
		// request code 1, and this call does not wait for it.
		ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
		return false;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 让输入框获得焦点，光标移到末尾
	 */
	public static void setEditTextFocusable(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Setting the selection to the text length puts the cursor after the last character.
		editText.setSelection(editText.getText().length());
	}
}
