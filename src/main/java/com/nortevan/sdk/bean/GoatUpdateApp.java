/*
 * Carries one app update as the update screen shows it: version name, size, description and
 * download URL. It is Serializable, so it can travel in an Intent extra or a Bundle.
 */
package com.nortevan.sdk.bean;

import java.io.Serializable;

/**
 * An app update as the update screen shows it.
 */
public class GoatUpdateApp implements Serializable {

    /**
     * The update's version text shown on the screen.
     */
    private String versionName;
    /**
     * Size in bytes.
     */
    private long size;
    /**
     * Free text shown to the user with the update.
     */
    private String description;
    /**
     * The address to download the update from.
     */
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getSize() {
        return size;
    }

    /**
     * Stored as a long, so sizes above the int limit of about 2 GB fit.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
