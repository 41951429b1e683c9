/*
 * Keeps a static handle to the running Application, starts JPush in onCreate, and passes activity
 * registration and shutdown to the ActivityManager singleton. getInstance returns null until
 * onCreate has set the field.
 */
package com.cyterex.TroubleShootingForCCB;

import android.app.Activity;
import android.app.Application;

import com.cyterex.TroubleShootingForCCB.workbentch.ActivityManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存实例，启动推送，打开的界面登记在 workbentch.ActivityManager 中
 */
public class CCbApplication extends Application {

	private static CCbApplication instance;

	public static CCbApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		JPushInterface.init(this);
	}

	/**
	 * 登记界面；BaseActivity 已登记过的不会重复登记
	 */
	public void addActivity(Activity activity) {
		// Removing first means a repeat registration leaves one entry for the activity, not two.
		ActivityManager.getIntance().removeActiviyt(activity);
		ActivityManager.getIntance().addActivity(activity);
	}

	public void removeActivity(Activity activity) {
		ActivityManager.getIntance().removeActiviyt(activity);
	}

	/**
	 * 退出应用：关闭所有登记的界面
	 */
	public void exit() {
		ActivityManager.getIntance().removeAll();
	}
}
