/*
 * Holds the settings for one download, set through chained setters that return this;
 * ThinDownloadManager.add stamps the id, and its worker reads the rest through the package-private
 * getters.
 */
package com.alrotix.libs.download;

import android.net.Uri;

/**
 * One file to download: source URI, destination file URI, priority, retry policy and listener.
 */
public class DownloadRequest {

    /**
     * ThinDownloadManager orders waiting work by ordinal, so the declaration order LOW, NORMAL,
     * HIGH is what makes HIGH run first.
     */
    public enum Priority { LOW, NORMAL, HIGH }

    private final Uri uri;
    /**
     * Its path is opened as the local output file, so it must be set before add.
     */
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    /**
     * Default is one attempt with a 10 s connect and read timeout.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1f);
    private Object downloadContext;
    /**
     * Read once when add wraps the request, so a listener set after add is not used.
     */
    private DownloadStatusListenerV1 statusListener;
    private int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Any caller object kept with the request. */
    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /** Set by ThinDownloadManager.add; 0 before that. */
    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationUri() {
        return destinationUri;
    }

    Priority getPriority() {
        return priority;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
