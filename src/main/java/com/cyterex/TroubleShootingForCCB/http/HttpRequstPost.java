/*
 * Sends a form POST through Volley and forwards the reply to an OnCallBack. The constructor logs
 * and stores the URL and parameter map; connect shows an optional dialog and queues a
 * StringRequest on a static queue. On response or error it closes the dialog, then calls the
 * callback.
 */
package com.cyterex.TroubleShootingForCCB.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: HttpRequstPost
 * @Description: Volley post请求
 */
public class HttpRequstPost {

	private Context mContext;
	String mUrl;
	Map<String, String> mMap;
	private static RequestQueue requestQueue;

	private HttpRequstPost() {
	}

	public HttpRequstPost(Context context, String url, Map<String, String> map) {
		Log.e("HttpRequstPost", url);
		if (map != null) {
			Log.e("HttpRequstPost", map.toString());

		}
		mContext = context;
		this.mUrl = url;
		this.mMap = map;

	}

	public void connect(final DialogUtil mDialogUtil, final OnCallBack callBack) {
		// The defaults are a 5000 ms timeout and 0 retries.
		connect(mDialogUtil, callBack, 5000, 0);
	}

	public void connect(final DialogUtil mDialogUtil, final OnCallBack callBack, int time, int number) {
		if (mDialogUtil != null && !mDialogUtil.isShowing()) {
			mDialogUtil.show();
		}

		if (callBack instanceof OnCallBackNetType) {
			// Only OnCallBackNetType callbacks are told when getNetype returns -1, and the request
			// is still queued after that call.
			if (Utils.getNetype(mContext) == -1) {
				((OnCallBackNetType) callBack).onNoNetWork();
			}
		}
		// One RequestQueue, made on the first call, serves every request.
		if (requestQueue == null) {
			// Uses the application context because the static queue outlives any one Activity.
			requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (mDialogUtil != null && mDialogUtil.isShowing()) {
					mDialogUtil.dismiss();
				}
				callBack.onResponseSuccess(response);
			} // 请求成功监听

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mDialogUtil != null && mDialogUtil.isShowing()) {
					mDialogUtil.dismiss();
				}
				callBack.onResponseError(error);
			}// 请求失败监听
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map as the POST body; newMap gives callers an empty
				// HashMap to fill.
				return mMap;
			} // 请求参数 通过构造函数传进来
		};

		// The arguments are the timeout in milliseconds, the retry count and the backoff
		// multiplier; the default (5000, 0) makes one attempt that waits up to 5 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(time, number, 1.0f));
		requestQueue.add(stringRequest);
	}

	public static Map<String, String> newMap() {
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	public interface OnCallBack {
		public void onResponseSuccess(String result);

		public void onResponseError(VolleyError error);
	}

	public abstract class OnCallBackNetType implements OnCallBack {
		public abstract void onNoNetWork();
	}
}
