/*
 * Downloads each added request on up to three worker threads: add gives it an id and queues a
 * DownloadTask, whose run calls download once per allowed attempt with that attempt's timeout
 * until one succeeds. download streams the HTTP body to the file and posts progress, and run then
 * posts either completion or failure to the main thread through mainHandler.
 */
package com.alrotix.libs.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads requests to files on a small background pool, higher priority first. Failed attempts
 * are retried as the request's DefaultRetryPolicy allows. Listener calls run on the main thread.
 */
public class ThinDownloadManager {
    /** errorCode passed to onDownloadFailed when the last attempt failed without an HTTP status. */
    public static final int ERROR_IO = 1001;

    /**
     * Ids start at 1, so a request id of 0 still means it was never added; getAndIncrement keeps
     * ids unique across threads.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Core and max are both 3 and the queue is unbounded, so a fourth task waits in the
     * PriorityBlockingQueue, which orders tasks by DownloadTask.compareTo.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    public ThinDownloadManager() {
        // Lets idle workers exit after the 30 s keep-alive.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its new download id. */
    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        request.setDownloadId(id);
        executor.execute(new DownloadTask(request));
        return id;
    }

    private class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest request;
        private final DownloadStatusListenerV1 listener;
        private int status;

        DownloadTask(DownloadRequest request) {
            this.request = request;
            this.listener = request.getStatusListener();
        }

        /** Higher priority first, then the older request. */
        @Override
        public int compareTo(DownloadTask other) {
            // Example: this HIGH (ordinal 2) against other NORMAL (1) gives 1 - 2 = -1, so this
            // sorts first; equal priorities fall back to the smaller, earlier id.
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : request.getDownloadId() - other.request.getDownloadId();
        }

        @Override
        public void run() {
            DefaultRetryPolicy policy = request.getRetryPolicy();
            String message = null;
            // With a policy of 5000 ms, 3 attempts and multiplier 2, the attempts time out at
            // 5000, 10000 and 20000 ms; a maximum of 0 skips downloading and reports ERROR_IO with
            // a null message.
            for (int attempt = 0; attempt < policy.getMaxNumberOfAttempts(); attempt++) {
                try {
                    download(policy.getTimeoutForAttempt(attempt));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(request);
                        }
                    });
                    return;
                } catch (IOException e) {
                    message = e.getMessage();
                }
            }
            // status holds the HTTP code of the last attempt only, because download clears it
            // first; a network error after an earlier non-2xx reply therefore reports ERROR_IO.
            final int errorCode = status > 0 ? status : ERROR_IO;
            final String errorMessage = message;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(request, errorCode, errorMessage);
                }
            });
        }

        private void download(int timeoutMs) throws IOException {
            status = 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            try {
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    status = code;
                    throw new IOException("HTTP " + code + " for " + request.getUri());
                }
                File file = new File(request.getDestinationUri().getPath());
                file.getParentFile().mkdirs();
                // This is -1 when the server sends no length; the total > 0 test below then keeps
                // progress at 0 instead of dividing by zero.
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                // A retry reopens the file with FileOutputStream, which truncates it, so bytes
                // from a failed attempt are overwritten.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        downloaded += read;
                        // Example: with a total of 20000, a first read of 8192 bytes gives 8192 *
                        // 100 / 20000 = 40.
                        int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                        // Posts only when the whole percent changes, so the main thread does not
                        // get one message per buffer.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(total, downloaded, progress);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }

        private void postProgress(final long total, final long downloaded, final int progress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(request, total, downloaded, progress);
                }
            });
        }
    }
}
