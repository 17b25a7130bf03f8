/*
 * Downloads one effect video or border image by name and reports the saved path. The constructor
 * builds the request and queues it on the given ThinDownloadManager at once, so there is no
 * separate start call. The inner listener then drives the progress bar and calls IDownLoadPath,
 * using the path and callback fields the constructor set.
 */
package com.alrotix.videoeditor.moviemaker.download;

import android.net.Uri;
import android.widget.ProgressBar;

import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.download.DefaultRetryPolicy;
import com.alrotix.libs.download.DownloadRequest;
import com.alrotix.libs.download.DownloadStatusListenerV1;
import com.alrotix.libs.download.ThinDownloadManager;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;
import com.alrotix.videoeditor.moviemaker.ultil.ResourceUltil;

public class DownloadEffect {

    private String path;
    private boolean isEffect = true;
    private IDownLoadPath mIDownLoad;
    private ProgressBar progressBar;

    public DownloadEffect(ThinDownloadManager downloadManager, IDownLoadPath downLoad, String name, ProgressBar progressBar, boolean isEffect) {
        this.mIDownLoad = downLoad;
        this.progressBar = progressBar;
        // The bar starts at 0 and then follows onProgress.
        this.progressBar.setProgress(0);
        this.isEffect = isEffect;

        int maxNumberOfAttempts = 3;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, maxNumberOfAttempts, 2.0F);

        Uri uri;
        // For example, the effect name "snow.mp4" is fetched from ConfigLibs.video_effect plus the
        // name and saved in the effect folder as ".snow.mp4". A border uses
        // ResourceUltil.video_frame and the border folder instead.
        if (isEffect) {
            path = FileUtil.getEffectFolder() + "/." + name;
            uri = Uri.parse(ConfigLibs.video_effect + name);
        } else {
            path = FileUtil.getImageBorder() + "/." + name;
            uri = Uri.parse(ResourceUltil.video_frame + name);
        }
        Uri destinationUri = Uri.parse(path);
        DownloadRequest downloadRequest = new DownloadRequest(uri)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryPolicy(retryPolicy)
                .setDownloadContext(name)
                .setStatusListener(new MyDownloadDownloadStatusListenerV1());

        downloadManager.add(downloadRequest);
    }

    private class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {
        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            mIDownLoad.onCompleted(path);
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            // The listener hears of the cancel before the file at path is deleted.
            mIDownLoad.onCancel();
            FileUtil.deleteFile(path);
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            progressBar.setProgress(progress);
        }
    }
}
