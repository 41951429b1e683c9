/*
 * Downloads the app version described by the static appBean to a fixed versions.apk path on
 * external storage, then opens the system package installer for it. onStartCommand prepares the
 * path, guarded by the static start flag, and downloadNewVersion begins an xUtils HttpUtils
 * download. Its callbacks update a custom RemoteViews notification, but only if sendUpdate built
 * that notification earlier. Taps on the notification come back as broadcasts to MyReceiver, which
 * retries, pauses or installs. appBean, the start and complete flags, the notification objects and
 * filePath are static, so they are shared with callers and across service instances.
 */
package com.cyterex.TroubleShootingForCCB.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pgyersdk.javabean.AppBean;

import java.io.File;

/**
 * 版本更新的服务类
 */
public class UpdateService extends Service {
	/**
	 * Set by callers before the service starts; while it is null, downloadNewVersion returns
	 * without doing anything.
	 */
	public static AppBean appBean;

	private static NotificationManager mnotiManager;
	private static Notification noti;
	private static RemoteViews remoteView;

	/**
	 * start blocks repeated setup while a download is pending and is cleared only on success.
	 * complete makes later download requests install directly.
	 */
	public static boolean start = false;
	public static boolean complete = false;

	/**
	 * Static so the download callbacks and later starts all use the same target path.
	 */
	private static String filePath;
	private String installPath;
	/**
	 * Actions carried by the notification's PendingIntents and handled by MyReceiver: START
	 * downloads or retries, STOP pauses, and COMPLETE installs.
	 */
	private static final String UPDATA_STATUS_FROM_WIDGET_START = "net.qingtian.UPDATA_STATUS_FROM_WIDGET_START";
	private static final String UPDATA_STATUS_FROM_WIDGET_STOP = "net.qingtian.UPDATA_STATUS_FROM_WIDGET_STOP";
	private static final String UPDATA_STATUS_FROM_WIDGET_COMPLETE = "net.qingtian.UPDATA_STATUS_FROM_WIDGET_COMPLETE";

	/**
	 * Non-null while a download runs; both callbacks reset it so a later request can begin a new
	 * transfer.
	 */
	private HttpHandler<File> httpHandler;
	private MyReceiver myReceiver;

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("UpdateService", "onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start while a download is pending returns the default result without touching
		// files or starting a second download.
		if (start) {
			return super.onStartCommand(intent, flags, startId);
		}
		start = true;

		installPath = "file://"
				+ Config.SD_PATH + File.separator + "Download" + File.separator
				+ "versions.apk";
		String fileName = "versions.apk";
		String path = Config.SD_PATH + File.separator + "Download";
		File mFile = null;
		File file = new File(path);
		mFile = new File(file, fileName);

		try {
			// mkdirs also returns false when the directory already exists, in which case mkdir is
			// simply tried as well.
			if (!file.mkdirs()) {
				file.mkdir();
			}
			// Errors from creating the directory or file are printed and ignored, so the download
			// still proceeds.
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		filePath = Config.SD_PATH + File.separator + "Download"
				+ File.separator + fileName;

		try {
			// Removes any older APK at the target path so the transfer writes a fresh file instead
			// of extending an old one.
			File deleteFile = new File(filePath);
			deleteFile.delete();
		} catch (Exception e) {
		}
		downloadNewVersion(false);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds notification 0 and stores it in the static fields. Progress and status updates reach
	 * the user only if this ran first, because each update checks remoteView.
	 */
	public static void sendUpdate(Activity ins) {
		String title = "正在更新...";
		int icon = R.drawable.icon_ccb;
		noti = new Notification(icon, title,System.currentTimeMillis() + 10000);
		noti.flags = Notification.FLAG_NO_CLEAR;// 通知栏常显
		//定制notification界面
		remoteView = new RemoteViews(ins.getPackageName(), R.layout.notification);
		remoteView.setImageViewResource(R.id.image, R.drawable.icon_ccb);
		remoteView.setTextViewText(R.id.text, title);
		noti.contentView = remoteView;
		mnotiManager = (NotificationManager) ins
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mnotiManager.notify(0, noti);
	}

	/**
	 * Opens the APK through ACTION_VIEW with the package-archive MIME type. NEW_TASK is required
	 * because a service has no activity task, and a launch failure shows a toast instead of
	 * propagating.
	 */
	public void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(installPath),
				"application/vnd.android.package-archive");
		Log.d("UpdateService", installPath);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "安装错误", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	private void downloadNewVersion(boolean delect) {
		Log.e("UpdateService", "downloadNewVersiondownloadNewVersion");
		if (appBean == null) {
			return;
		}
		// After a successful download, any further request installs the file instead of
		// downloading again.
		if (complete) {
			install();
			return;
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(UPDATA_STATUS_FROM_WIDGET_START);
		myIntentFilter.addAction(UPDATA_STATUS_FROM_WIDGET_STOP);
		myIntentFilter.addAction(UPDATA_STATUS_FROM_WIDGET_COMPLETE);
		if (myReceiver == null) {// 重试时不再重复注册
			myReceiver = new MyReceiver();
			registerReceiver(myReceiver, myIntentFilter);
		}
		// A null URL puts a broken-link message on the notification and stops.
		String url = appBean.getDownloadURL();
		if (url == null) {
			if (remoteView != null) {
				remoteView.setTextViewText(R.id.text, "下载连接失效");
			}
			return;
		}
		HttpUtils http = new HttpUtils();

		Log.d("UpdateService", filePath);

		// 如果没有正在执行的下载
		if (httpHandler == null) {
			// With autoResume true and autoRename false, the file is written exactly to filePath
			// and partial content can be resumed.
			httpHandler = http.download(url, filePath, true, false,
					new RequestCallBack<File>() {

						// 下载失败
						@Override
						public void onFailure(HttpException error, String msg) {
							// Clearing the handler lets a retry tap start a new download.
							httpHandler = null;
							Log.e("UpdateService", "msg" + msg);
							if (remoteView != null) {
								// Turns the notification into a retry button wired to the START
								// action.
								download_start("下载中断,点击重试");
							}
							if (msg != null
									&& msg.contains("maybe the file has downloaded completely")) {
								Log.e("UpdateService", "codeNew:111111111111");
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							Log.d("UpdateService", "全部:" + total);
							Log.d("UpdateService", "现在:" + current);
							if (current > 0) {
								// Percentage of bytes received; for example, 3,000,000 of
								// 12,000,000 gives 25.
								int progress = (int) (current * 100 / total);
								if (remoteView != null) {
									remoteView.setProgressBar(
											R.id.progress_horizontal, 100,
											progress, false);
									// Speed is the KB received since the previous callback, using
									// temp from that call, and it is labelled kb/s. Above 1024 it
									// is shown in MB with one digit: for 1536, 1536/1024 = 1 and
									// 512/100 = 5, giving 1.5mb/s.
									int data = (int) ((current - temp) / 1024);
									String dataTxt = data + "kb/s";
									if (data > 1024) {
										int data1 = data / 1024;
										int data2 = data % 1024 / 100;
										dataTxt = data1 + "." + data2 + "mb/s";
									}
									remoteView.setTextViewText(R.id.speed,
											dataTxt);
									mnotiManager.notify(0, noti);
								}
							}
							// Stored on every callback, including ones with no bytes yet, as the
							// base for the next speed figure.
							temp = current;
						};

						// 下载完成
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// Resetting start lets a later onStartCommand run again, and complete
							// sends later requests straight to install.
							httpHandler = null;
							start = false;
							complete = true;
							if (remoteView != null) {
								String downFinsh = "下载完成，点击安装！";
								downloadComplete(downFinsh);
							} // 安装

							Log.d("UpdateService", filePath);
							Log.e("UpdateService", "new File(filePath).exists():"+new File(filePath).exists());
							// Installation opens right away, and the notification tap offers it
							// again through COMPLETE.
							install();
						}
					});
		}
	}

	/**
	 * Points the notification tap at START so tapping retries the download, and clears the speed
	 * text.
	 */
	private void download_start(String btn_Txt) {
		if (remoteView != null) {
			Intent intent = new Intent();
			intent.setAction(UPDATA_STATUS_FROM_WIDGET_START);
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 0, intent, 0);
			remoteView.setOnClickPendingIntent(R.id.layout, contentIntent);
			remoteView.setTextViewText(R.id.speed, "");
			remoteView.setTextViewText(R.id.text, btn_Txt);
			mnotiManager.notify(0, noti);
		}
	}

	/**
	 * Shows the given text with the tap wired to STOP, which pauses the transfer.
	 */
	private void download_stop(String btn_Txt) {
		if (remoteView != null) {
			Intent intent = new Intent();
			intent.setAction(UPDATA_STATUS_FROM_WIDGET_STOP);
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 0, intent, 0);
			remoteView.setOnClickPendingIntent(R.id.layout, contentIntent);
			remoteView.setTextViewText(R.id.text, btn_Txt);
			mnotiManager.notify(0, noti);
		}
	}

	/**
	 * Unlike the other notification updaters it does not check remoteView; its one caller does
	 * that first. FLAG_AUTO_CANCEL replaces the no-clear flag so the user can dismiss the
	 * notification.
	 */
	private void downloadComplete(String btn_Txt) {
		Intent intent = new Intent();
		intent.setAction(UPDATA_STATUS_FROM_WIDGET_COMPLETE);
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		remoteView.setOnClickPendingIntent(R.id.layout, contentIntent);
		remoteView.setTextViewText(R.id.speed, "");
		remoteView.setTextViewText(R.id.text, btn_Txt);
		noti.flags = Notification.FLAG_AUTO_CANCEL;// 通知栏可取消
		mnotiManager.notify(0, noti);
	}

	@Override
	public void onDestroy() {
		// The receiver exists only if downloadNewVersion got past its appBean and complete checks.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// downloadNewVersion does nothing while httpHandler is set, so repeated taps never
				// start parallel downloads.
				if (action.equals(UPDATA_STATUS_FROM_WIDGET_START)) {
					Log.d("MyReceiver", "UPDATA_STATUS_FROM_WIDGET_START");
					downloadNewVersion(false);
					remoteView.setTextViewText(R.id.text, "正在更新...");
					mnotiManager.notify(0, noti);
				} else if (action.equals(UPDATA_STATUS_FROM_WIDGET_STOP)) {
					Log.d("MyReceiver", "UPDATA_STATUS_FROM_WIDGET_STOP");
					// Cancels the running transfer and points the tap back at START, so the next
					// tap resumes it.
					httpHandler.cancel();
					Intent intent1 = new Intent();
					intent1.setAction(UPDATA_STATUS_FROM_WIDGET_START);
					PendingIntent contentIntent = PendingIntent.getBroadcast(
							getApplicationContext(), 0, intent1, 0);
					remoteView.setOnClickPendingIntent(R.id.layout,
							contentIntent);
					remoteView.setTextViewText(R.id.speed, "");
					remoteView.setTextViewText(R.id.text, "下载暂停,点击开始");
					mnotiManager.notify(0, noti);
				} else if (action.equals(UPDATA_STATUS_FROM_WIDGET_COMPLETE)) {
					// A tap after a successful download opens the installer for the saved APK.
					install();
				}
			}
		}
	}

	/**
	 * Byte count from the previous onLoading call, used as the base for the speed figure.
	 */
	private long temp;

}
