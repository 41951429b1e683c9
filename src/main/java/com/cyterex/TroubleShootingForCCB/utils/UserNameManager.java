/*
 * Stores the login history as one JSON array string in private SharedPreferences. addSaveUserName
 * reads the whole list, drops entries with the same login name, puts the new user first and
 * rewrites the array. getUsers parses it back in stored order. Each distinct login name adds one
 * entry.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 记住登录过的用户：每次登录成功后保存（姓名、登录名），最近登录的在最前，同一登录名只保留一条
 */
public class UserNameManager {

	private static final String PREFS_NAME = "login_users";
	private static final String KEY_USERS = "users";

	private Context mContext;

	public UserNameManager(Context context) {
		// The application context lets the manager outlive the Activity that created it.
		mContext = context.getApplicationContext();
	}

	public void addSaveUserName(String name, String loginName) {
		// A null or empty login name is ignored, so no blank entry is stored.
		if (loginName == null || loginName.length() == 0) {
			return;
		}
		List<User> users = getUsers();
		// Walking backwards removes every match without skipping indexes, including duplicates
		// already in stored data.
		for (int i = users.size() - 1; i >= 0; i--) {
			if (loginName.equals(users.get(i).getLoginName())) {
				users.remove(i);
			}
		}
		// For example, stored [b, a] followed by a login as a becomes [a, b].
		users.add(0, new User(name, loginName));
		JSONArray array = new JSONArray();
		try {
			for (User user : users) {
				JSONObject object = new JSONObject();
				object.put("name", user.getName());
				object.put("loginName", user.getLoginName());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit writes to disk synchronously on the calling thread.
		getPrefs().edit().putString(KEY_USERS, array.toString()).commit();
	}

	public List<User> getUsers() {
		List<User> users = new ArrayList<User>();
		String text = getPrefs().getString(KEY_USERS, "");
		if (text.length() == 0) {
			return users;
		}
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// optString yields "" when name or loginName is missing.
				users.add(new User(object.optString("name"), object.optString("loginName")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static class User {
		private String name;
		private String loginName;

		public User(String name, String loginName) {
			// A null name becomes "", while loginName is kept as given.
			this.name = name == null ? "" : name;
			this.loginName = loginName;
		}

		public String getName() {
			return name;
		}

		public String getLoginName() {
			return loginName;
		}
	}
}
