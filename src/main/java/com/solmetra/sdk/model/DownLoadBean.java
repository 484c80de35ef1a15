/*
 * The progress of the update download, posted on EventBus: status is a DownloadManager status.
 */
package com.solmetra.sdk.model;

public class DownLoadBean {
    private String url;
    /**
     * Stored exactly as given. Nothing here clamps the progress to a range.
     */
    private int updateProgress;
    private int status;
    private long downloadBytes;
    private long totalBytes;

    /**
     * This form leaves downloadBytes and totalBytes at 0.
     */
    public DownLoadBean(String url, int updateProgress, int status) {
        this.url = url;
        this.updateProgress = updateProgress;
        this.status = status;
    }

    /**
     * Chains to the three-argument constructor, so url, progress and status are set in one place,
     * and then adds the byte counts.
     */
    public DownLoadBean(String url, int updateProgress, int status, long downloadBytes, long totalBytes) {
        this(url, updateProgress, status);
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
