/*
 * Fetches a URL on the calling thread, reads the whole body, decodes it as UTF-8, and sends either
 * the text or the thrown exception to the given Handler as a Message. It blocks, so it is run from
 * NetUtils' background thread. The static cookie, once set, is sent as a "sessionId" header on
 * every request. The stored callback is never called here; results reach it only through the
 * handler.
 */
package lin.qs.netutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import lin.qs.netutils.interfaces.NetCallback;

import org.apache.http.util.ByteArrayBuffer;

public class DataUtils {
	
	private NetCallback callback;
	private Handler mHandler;
	
	public static String cookie;
	
	/**
	 * Message codes that NetUtils' handler maps to onSucceed, onFailure and onError.
	 */
	public static final int HANDLER_SUCCEED = 0x0001;
	public static final int HANDLER_FAILURE = 0x0002;
	public static final int HANDLER_ERROR = 0x0003;
	
	public void getData(final String path, final NetCallback callback, final Context context, Handler mHandler) {
		this.callback = callback;
		this.mHandler = mHandler;
		try {
			
			final URL url = new URL(path);
			final URLConnection connection = url.openConnection();
			connection.setConnectTimeout(5000);//设置5秒超时
			if(cookie != null)
				connection.setRequestProperty("sessionId", cookie);//设置cookie键值对
			final InputStream is = connection.getInputStream();//获取到输入流，读出数据
			final BufferedInputStream bis = new BufferedInputStream(is);
			// Starts with room for 100 bytes and grows as bytes are appended.
			final ByteArrayBuffer baf = new ByteArrayBuffer(100);
			int current = 0;
			// Reads one byte at a time until read() returns -1 at the end of the stream.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			String data = new String(baf.toByteArray(), "UTF-8");
			Message msg = Message.obtain();
			msg.what = HANDLER_SUCCEED;
			msg.obj = data;
			Log.i("NetUtils------------------------------------------------------\n", data);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = HANDLER_ERROR;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}
	}
}
