/*
 * Stand-in for com.pgyersdk.update.UpdateManagerListener (of the update-distribution service's
 * client; the service can't be had): PgyUpdateManager.register's answer, and the parser of the
 * update description it passes to onUpdateAvailable.
 */
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * Reads downloadURL and releaseNote from the description, either at its top level or inside
     * its "data" object, e.g. {"data":{"versionName":"1.1","downloadURL":"http://...","releaseNote":"..."}}.
     * A missing downloadURL gives null, a missing releaseNote "". Returns null for text that is
     * not a JSON object.
     */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            AppBean appBean = new AppBean();
            appBean.setDownloadURL(data.has("downloadURL") ? data.getString("downloadURL") : null);
            appBean.setReleaseNote(data.optString("releaseNote", ""));
            return appBean;
        } catch (JSONException e) {
            return null;
        }
    }
}
