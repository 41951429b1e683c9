/*
 * Runs a Runnable on an activity's UI thread after a delay, using a new background thread that
 * sleeps first.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.Activity;

public class RunUIThreadUtils {
    /**
     * @param runnable   要执行的方法
     * @param time       执行方法的延迟时间
     */
    public static void runOnUIThread(Activity activity,Runnable runnable,int time) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The delay is in milliseconds, and an interrupt during the sleep skips the
                    // runnable.
                    sleep(time);
                    if (activity != null) {
                        activity.runOnUiThread(runnable);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
