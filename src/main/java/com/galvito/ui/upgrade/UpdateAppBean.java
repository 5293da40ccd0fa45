/*
 * Carries the server's upgrade answer as a Serializable bean, so it can travel in
 * DownloadService's Intent extras and in the dialog's arguments Bundle.
 */
package com.galvito.ui.upgrade;

import java.io.Serializable;

/**
 * What the upgrade dialog shows and downloads. constraint = a forced upgrade.
 */
public class UpdateAppBean implements Serializable {

    /**
     * Only the exact string Yes counts as an upgrade in isUpdate; yes or null do not.
     */
    private String update;
    private String apkFileUrl;
    private String updateLog;
    private String newVersion;
    /**
     * True removes the later button, blocks back press and outside touches, and keeps the dialog
     * open while the apk downloads.
     */
    private boolean constraint;
    /**
     * The download folder; when it is empty, DownloadService uses the app's cache directory.
     */
    private String targetPath;

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public void setConstraint(boolean constraint) {
        this.constraint = constraint;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
