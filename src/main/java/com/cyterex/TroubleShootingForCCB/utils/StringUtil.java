/*
 * Small string checks plus session-expiry handling. isOutDate asks getOutDateMsg for a message
 * and, on a non-null result, shows it, resets data_processid to 0, closes the activities tracked
 * by ActivityManager and opens LoginActivity in a fresh task. Callers should stop handling the
 * response when it returns true.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.activity.LoginActivity;
import com.cyterex.TroubleShootingForCCB.workbentch.ActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具，以及登录过期的判断
 */
public class StringUtil {

	/**
	 * 服务器答复登录已过期时所用的 code，如 {"code":"-1","msg":"登录已过期，请重新登录"}
	 */
	private static final String OUT_DATE_CODE = "-1";
	/**
	 * 非 JSON 的答复含有此文字时也视为过期
	 */
	private static final String OUT_DATE_TEXT = "请重新登录";

	public static boolean isEmpty(String str) {
		// Trimming makes a string of only spaces count as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 转为 ""
	 */
	public static String isEmptyString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNumber(String mobile) {
		// The second digit must be 3 to 9, so "12345678901" is rejected even though it has 11
		// digits starting with 1.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 判断服务器答复是否为登录过期：JSON 答复的 code 为 "-1"（或 -1），或非 JSON 文字含“请重新登录”。
	 * 过期时提示用户，清除已选角色，关闭所有界面并回到登录界面，返回 true。
	 */
	public static boolean isOutDate(String response, Context context) {
		String msg = getOutDateMsg(response);
		if (msg == null) {
			return false;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		SystemConfig.saveInt(context, SystemConfig.data_processid, 0);
		ActivityManager.getIntance().removeAll();
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start the screen. Combined with CLEAR_TASK, it
		// removes every screen under login, so Back cannot return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * 过期时返回要提示的文字，否则返回 null
	 */
	private static String getOutDateMsg(String response) {
		if (response == null) {
			return null;
		}
		String text = response.trim();
		// Only text starting with "{" is parsed as JSON. Arrays and plain text go through the
		// substring check instead.
		if (text.startsWith("{")) {
			try {
				JSONObject object = new JSONObject(text);
				// optString turns a numeric -1 into "-1", so numeric and text codes both match.
				if (OUT_DATE_CODE.equals(object.optString("code"))) {
					String msg = object.optString("msg");
					return isEmpty(msg) ? "登录已过期，请重新登录" : msg;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An object with any other code, or malformed JSON, is not treated as expired, even if
			// it contains the re-login phrase.
			return null;
		}
		// The whole trimmed reply becomes the toast text.
		return text.contains(OUT_DATE_TEXT) ? text : null;
	}
}
