/*
 * Sends one POST through the shared client from HttpUtil.getInstance and reports the result to the
 * caller's Handler as a Message. The constructors fill the public fields; the caller then calls
 * getConnet for a plain-text reply or connet for a JSON reply with an optional progress dialog.
 * Success sends CONNECT_SUCCESS with the reply text in obj, failure sends CONNECT_FAILURE with an
 * empty obj, and no connectivity sends CONNECT_NOT_NET without making a request.
 */
package com.cyterex.TroubleShootingForCCB.http;

import android.content.Context;
import android.os.Handler;

import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.MyLogger;
import com.cyterex.TroubleShootingForCCB.utils.NetWorkUtil;

import com.loopj.android.http.*;
import org.apache.http.Header;
import org.json.JSONObject;

public class DataConnect {
	public Handler mHandler;
	public RequestParams mParams;
	public String mUrl;
	public Context mContext;
	/**
	 * Copied into arg1 of every message, so one handler can tell apart replies to several
	 * requests.
	 */
	public int mArg1;
	/**
	 * No constructor assigns this field, so messages carry 0 here unless a caller sets it first.
	 */
	public int mArg2;
	public DialogUtil mDialogUtil;

	/**
	 * This constructor and the next leave mDialogUtil null, so connet shows no dialog for them.
	 */
	public DataConnect(Context mContext, String mUrl, int arg1, Handler mHandler) {
		this.mContext = mContext;
		this.mUrl = mUrl;
		this.mArg1 = arg1;
		this.mHandler = mHandler;
	}
	public DataConnect(Context mContext, String mUrl, RequestParams mParams,int mArg1, Handler mHandler) {
		this.mContext = mContext;
		this.mUrl = mUrl;
		this.mParams = mParams;
		this.mArg1 = mArg1;
		this.mHandler = mHandler;
	}
	public DataConnect(Context mContext, String mUrl, RequestParams mParams, int arg1, Handler mHandler, DialogUtil dialogUtil) {// Post
																													// 请求
																													// 需要判断网络连接
		this.mContext = mContext;
		this.mUrl = mUrl;
		this.mParams = mParams;
		this.mArg1 = arg1;
		this.mHandler = mHandler;
		this.mDialogUtil = dialogUtil;
	}

	/**
	 * Ignores mDialogUtil and passes the reply body unparsed as a String.
	 */
	public void getConnet() {
		AsyncHttpClient mAsyncHttpClient = HttpUtil.getInstance(mContext);
		if (NetWorkUtil.isNetworkConnected(mContext)) {
			mAsyncHttpClient.post(mContext, mUrl, mParams,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							MyLogger.showLogWithLineNum(1,
									"=========" + "onFailure" + "==========" + responseString);
							mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_FAILURE, mArg1, mArg2, ""));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_SUCCESS,mArg1, mArg2, responseString));
						}
					});
		} else {
			// Built with obtainMessage(what, obj), so arg1 and arg2 are 0, unlike the no-network
			// message in connet, which carries mArg1 and mArg2.
			mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_NOT_NET, ""));
		}

	}

	/*
	 * Post 请求 需要判断网络连接
	 */
	public void connet() {
		AsyncHttpClient mAsyncHttpClient = HttpUtil.getInstance(mContext);
		if (NetWorkUtil.isNetworkConnected(mContext)) {
			mAsyncHttpClient.post(mContext, mUrl, mParams,
					new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					// The dialog is shown only if it is not already visible; onFinish, which the
					// library runs after success or failure, closes it.
					if (mDialogUtil!=null&&!mDialogUtil.isShowing()) {
						mDialogUtil.show();
					}
					super.onStart();
				}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							MyLogger
									.showLogWithLineNum(1,
											response.toString());
							// The JSON object is turned back into a String, so obj holds a String
							// from both connet and getConnet.
							mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_SUCCESS, mArg1,
									mArg2, response.toString()));
							super.onSuccess(statusCode, headers, response);
						}

				@Override
				public void onFinish() {
					if (mDialogUtil!=null&&mDialogUtil.isShowing()) {
						mDialogUtil.dismiss();
					}
					super.onFinish();
				}
						// The JSON-body and plain-string failure overloads send the same
						// CONNECT_FAILURE message with an empty obj, so the handler never sees the
						// error body.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {

							MyLogger.showLogWithLineNum(1,
									statusCode);
							mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_FAILURE,
									mArg1, mArg2, ""));
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

							MyLogger.showLogWithLineNum(1,
									statusCode);
							mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_FAILURE,
									mArg1, mArg2, ""));
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

					});
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(Config.CONNECT_NOT_NET, mArg1, mArg2, ""));

		}

	}

}
