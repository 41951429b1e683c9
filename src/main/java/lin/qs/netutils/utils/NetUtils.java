/*
 * Runs a GET request on a new thread and hands the result back through a Handler created on the
 * calling thread. That handler turns each message code into the matching NetCallback method. The
 * no-argument Handler constructor needs the calling thread to have a Looper, such as the main
 * thread. setCookie stores the session value that DataUtils adds to later requests.
 */
package lin.qs.netutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import lin.qs.netutils.interfaces.NetCallback;

public class NetUtils {
	public static void setCookie(String cookie) {
		DataUtils.cookie = cookie;
	}

	public void requestData(final Context context, final String path,
			final NetCallback callback) {
		class NetHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DataUtils.HANDLER_SUCCEED:
					// A null body is passed on as an empty string rather than null.
					if(msg.obj == null)
						callback.onSucceed("");
					else
						callback.onSucceed(msg.obj.toString());
					break;
				case DataUtils.HANDLER_FAILURE:
					callback.onFailure("网络不可用");
					break;
				case DataUtils.HANDLER_ERROR:
					callback.onError((Exception) msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}

		// Created here, on the caller's thread, so the callbacks run on that thread, not the
		// worker.
		final NetHandler mHandler = new NetHandler() ;

		new Thread() {
			public void run() {
				// With no network, a HANDLER_FAILURE message is sent and no connection is tried.
				if (!isNetworkAvailable(context)) {
					Message msg = Message.obtain();
					msg.what = DataUtils.HANDLER_FAILURE;
					mHandler.sendMessage(msg);
				}else
					new DataUtils().getData(path, callback, context, mHandler);
			};
		}.start();
	}

	/**
	 * 判断网络环境是否可用
	 * */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when an active network exists and is both connected and in the
		// CONNECTED state.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()
					&& ni.getState() == NetworkInfo.State.CONNECTED)
				return true;
		}
		return false;
	}
}
