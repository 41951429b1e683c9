/*
 * Stand-in for com.pgyersdk.update.PgyUpdateManager (of the update-distribution service's client;
 * the service can't be had): the offered update is a setting, the system property pgyer.update
 * holding its description JSON (the text UpdateManagerListener.getAppBeanFromString reads).
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

    private static final String UPDATE_PROPERTY = "pgyer.update";

    /**
     * Answers on the main thread, after the caller's current work: onUpdateAvailable with the
     * property's text when it is set and not blank, else onNoUpdateAvailable.
     */
    public static void register(Activity activity, final UpdateManagerListener listener) {
        final String update = System.getProperty(UPDATE_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (update != null && update.trim().length() > 0) {
                    listener.onUpdateAvailable(update);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }
}
