/*
 * Outcome of one file download: the saved path on success, or cancel.
 */
package com.alrotix.videoeditor.moviemaker.download;

public interface IDownLoadPath {
    void onCompleted(String path);

    void onCancel();
}
