/*
 * Keeps one shared, lazily created list of open activities so they can be finished together, or
 * all but one finished at once. After either bulk finish the list is dropped, so the next
 * addActivity starts a new, empty list.
 */
package com.cyterex.TroubleShootingForCCB.workbentch;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity管理队列
 * 
 * 
 */
public class ActivityManager {
	private static ActivityManager activityManager;
	private List<Activity> mActivityList;

	private ActivityManager() {
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create their own
	 * instance.
	 */
	public static synchronized ActivityManager getIntance() {
		if (activityManager == null) {
			activityManager = new ActivityManager();
		}
		return activityManager;
	}

	public void addActivity(Activity activity) {
		if (mActivityList == null) {
			mActivityList = new ArrayList<Activity>();
		}
		mActivityList.add(activity);
	}

	public void removeActiviyt(Activity activity) {
		if (mActivityList != null) {
			mActivityList.remove(activity);
		}
	}

	public void removeAll() {
		if (mActivityList != null) {
			// An exception from any finish() ends the loop early, but the list is still set to
			// null below.
			try {
				for (Activity activity : mActivityList) {
					activity.finish();
				}
			} catch (Exception e) {
			}
			mActivityList = null;
		}
	}

	public void removeOther(Activity activity) {
		if (mActivityList != null) {
			try {
				for (Activity act : mActivityList) {
					if (act != activity) {
						act.finish();
					}
				}
			} catch (Exception e) {
			}
			mActivityList = null;
		}
	}
}
