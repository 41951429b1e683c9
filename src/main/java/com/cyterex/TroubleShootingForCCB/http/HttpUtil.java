/*
 * Lazily builds one AsyncHttpClient shared by every caller, with the configured timeout and cookie
 * store.
 */
package com.cyterex.TroubleShootingForCCB.http;

import android.content.Context;

import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * 共用的 AsyncHttpClient：超时 Config.HTTP_TIMEOUT，cookie 保存在 Config.cookie
 */
public class HttpUtil {

	private static AsyncHttpClient client;

	/**
	 * Synchronized so two first calls cannot build two clients; the context matters only on that
	 * first call.
	 */
	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(Config.HTTP_TIMEOUT);
			if (Config.cookie == null) {
				Config.cookie = new PersistentCookieStore(context.getApplicationContext());
			}
			client.setCookieStore(Config.cookie);
		}
		return client;
	}
}
