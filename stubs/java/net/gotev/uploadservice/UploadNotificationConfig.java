/*
 * Stand-in for the upload service's notification settings: keeps what the app sets. The
 * stand-in MultipartUploadRequest shows no notification.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {

    private String title;
    private int iconResourceID;
    private boolean ringToneEnabled;
    private boolean clearOnAction;

    public UploadNotificationConfig setTitleForAllStatuses(String title) {
        this.title = title;
        return this;
    }

    public UploadNotificationConfig setIconForAllStatuses(int resourceID) {
        this.iconResourceID = resourceID;
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(Boolean enabled) {
        this.ringToneEnabled = enabled;
        return this;
    }

    public UploadNotificationConfig setClearOnActionForAllStatuses(boolean clearOnAction) {
        this.clearOnAction = clearOnAction;
        return this;
    }
}
