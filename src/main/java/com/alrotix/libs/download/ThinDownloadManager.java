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
import java.net.URLConnection;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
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

    private static final int POOL_SIZE = 3;

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;

    public ThinDownloadManager() {
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ThinDownloadManager");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its new download id. */
    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request must not be null");
        }
        int id = nextId.getAndIncrement();
        request.setDownloadId(id);
        executor.execute(new DownloadTask(request));
        return id;
    }

    /** Thrown for a non-2xx response; carries the status for onDownloadFailed. */
    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest request;

        DownloadTask(DownloadRequest request) {
            this.request = request;
        }

        /** Higher priority first, then lower id (older) first. */
        @Override
        public int compareTo(DownloadTask other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            if (byPriority != 0) {
                return byPriority;
            }
            return request.getDownloadId() < other.request.getDownloadId() ? -1
                    : (request.getDownloadId() == other.request.getDownloadId() ? 0 : 1);
        }

        @Override
        public void run() {
            DefaultRetryPolicy policy = request.getRetryPolicy();
            IOException lastError = null;
            for (int attempt = 0; attempt < policy.getMaxNumberOfAttempts(); attempt++) {
                try {
                    download(policy.getTimeoutForAttempt(attempt));
                    postComplete();
                    return;
                } catch (IOException e) {
                    lastError = e;
                } catch (RuntimeException e) {
                    // E.g. a SecurityException without INTERNET permission; counted as an I/O failure.
                    lastError = new IOException(e.toString(), e);
                }
            }
            int code = lastError instanceof HttpStatusException ? ((HttpStatusException) lastError).status : ERROR_IO;
            postFailed(code, String.valueOf(lastError.getMessage()));
        }

        private void download(int timeoutMs) throws IOException {
            String path = request.getDestinationUri() == null ? null : request.getDestinationUri().getPath();
            if (path == null) {
                throw new IOException("No destination path");
            }
            URLConnection urlConnection = new URL(request.getUri().toString()).openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("Not an HTTP URL: " + request.getUri());
            }
            HttpURLConnection connection = (HttpURLConnection) urlConnection;
            try {
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new HttpStatusException(status, "HTTP " + status + " for " + request.getUri());
                }
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out, total);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }

        /** Copies the body, reporting progress whenever the percent changes. */
        private void copy(InputStream in, OutputStream out, long total) throws IOException {
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                int progress = total > 0 ? (int) Math.min(100, downloaded * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    postProgress(total > 0 ? total : -1, downloaded, progress);
                }
            }
        }

        private void postProgress(final long total, final long downloaded, final int progress) {
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(request, total, downloaded, progress);
                }
            });
        }

        private void postComplete() {
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete(request);
                }
            });
        }

        private void postFailed(final int errorCode, final String message) {
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(request, errorCode, message);
                }
            });
        }
    }
}
