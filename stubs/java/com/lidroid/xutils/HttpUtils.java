/*
 * Stand-in for com.lidroid.xutils.HttpUtils (the xUtils HTTP library, served by no registry):
 * download really fetches the URL into the target file on a background thread, with the
 * callbacks on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * With autoResume, bytes already in the target file are kept and only the rest is asked for
     * (HTTP Range); a server answering 416 to that gets onFailure with "maybe the file has
     * downloaded completely". autoRename is not used (the app passes false). onLoading comes at
     * most once a second and once at the end.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callback) {
        Download download = new Download(url, new File(target), autoResume, callback);
        download.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // Each call starts its own thread, so any number of downloads run at once, unlike xUtils,
        // which queues requests on a shared thread pool of fixed size.
        new Thread(download).start();
        return download;
    }

    private static class Download extends HttpHandler<File> implements Runnable {

        private final Handler mMain = new Handler(Looper.getMainLooper());
        private final String mUrl;
        private final File mFile;
        private final boolean mAutoResume;
        private final RequestCallBack<File> mCallback;
        private volatile HttpURLConnection mConnection;

        Download(String url, File file, boolean autoResume, RequestCallBack<File> callback) {
            mUrl = url;
            mFile = file;
            mAutoResume = autoResume;
            mCallback = callback;
        }

        // Runs on the main thread unless cancelled by then.
        void post(final Runnable r) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled()) {
                        r.run();
                    }
                }
            });
        }

        @Override
        protected void onCancel() {
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                File dir = mFile.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long have = mAutoResume && mFile.isFile() ? mFile.length() : 0;
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                mConnection = connection;
                if (isCancelled()) {
                    connection.disconnect();
                    return;
                }
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = connection.getResponseCode();
                if (code == 416) {
                    fail(new HttpException(code + " " + connection.getResponseMessage()),
                            "maybe the file has downloaded completely");
                    return;
                }
                if (code >= 300) {
                    String message = code + " " + connection.getResponseMessage();
                    fail(new HttpException(message), message);
                    return;
                }
                boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    have = 0;
                }
                long length = connection.getContentLength();
                final long total = length < 0 ? -1 : have + length;
                long current = have;
                long lastReport = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(mFile, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!isCancelled() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.nanoTime() / 1000000;
                        if (now - lastReport >= 1000) {
                            lastReport = now;
                            loading(total, current);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (isCancelled()) {
                    return;
                }
                loading(total, current);
                final ResponseInfo<File> info = new ResponseInfo<File>(mFile);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onSuccess(info);
                    }
                });
            } catch (IOException e) {
                if (!isCancelled()) {
                    fail(new HttpException(e), e.toString());
                }
            } finally {
                HttpURLConnection connection = mConnection;
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void loading(final long total, final long current) {
            post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onLoading(total, current, false);
                }
            });
        }

        private void fail(final HttpException error, final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFailure(error, msg);
                }
            });
        }
    }
}
