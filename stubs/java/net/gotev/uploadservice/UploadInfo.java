/*
 * Stand-in for the upload service's description of an upload, handed to UploadStatusDelegate.
 * The app reads nothing from it; it carries the upload's id.
 */
package net.gotev.uploadservice;

public class UploadInfo {

    private final String uploadId;

    UploadInfo(String uploadId) {
        this.uploadId = uploadId;
    }
}
