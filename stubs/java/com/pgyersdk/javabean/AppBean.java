/*
 * Stand-in for com.pgyersdk.javabean.AppBean (of the update-distribution service's client; the
 * service can't be had): the offered build as UpdateManagerListener.getAppBeanFromString reads it.
 */
package com.pgyersdk.javabean;

public class AppBean {

    private String downloadURL;
    private String releaseNote;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }
}
