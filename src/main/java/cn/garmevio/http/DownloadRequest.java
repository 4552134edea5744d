package cn.garmevio.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.garmevio.archive.ZipExtractor;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.AppInfoLoader;

/**
 * One HTTP request on its own thread. start downloads url into path; execute posts a multipart
 * upload through UploadThread. Download events go to the handler given to start and then to the
 * listener, both on the main thread. A resumable download appends to the part already on disk
 * with a Range request. With an unzip folder set, a finished archive is unpacked there before
 * onSuccess.
 */
public class DownloadRequest implements DownloadController, UploadHost {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private String path;
    private boolean resumable;
    private Long downloadedBytes;
    private String unzipDir = null;
    private FileResponseHandler responseHandler;
    private FileResponseHandler listener;
    private volatile boolean paused = false;
    private volatile Thread worker;

    public DownloadRequest() {
    }

    public void start(String url, String path, FileResponseHandler handler) {
        start(url, path, null, false, null, handler);
    }

    public void start(String url, String path, Long totalBytes, boolean resumable, FileResponseHandler handler) {
        start(url, path, totalBytes, resumable, null, handler);
    }

    /**
     * totalBytes is the size known from an earlier run; the server's answer decides the size
     * reported now. downloadedBytes, when given, is where a resumable download goes on from;
     * otherwise it goes on from the length of the file on disk.
     */
    public void start(String url, String path, Long totalBytes, boolean resumable, Long downloadedBytes, FileResponseHandler handler) {
        this.url = url;
        this.path = path;
        this.resumable = resumable;
        this.downloadedBytes = downloadedBytes;
        this.responseHandler = handler;
        this.paused = false;
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (Thread.currentThread() == worker) {
                    download();
                }
            }
        });
        worker.start();
    }

    /**
     * Posts params to url as multipart/form-data; listener gets the answer on the calling thread's
     * Looper.
     */
    public void execute(String url, RequestParams params, FileResponseHandler listener) {
        new UploadThread(this, url, new UploadConfig(), params, listener).start();
    }

    public void setUnzipDir(String dir) {
        this.unzipDir = dir;
    }

    @Override
    public void setListener(FileResponseHandler listener) {
        this.listener = listener;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Stops the transfer after the current block; no further event is sent.
     */
    @Override
    public void pause() {
        this.paused = true;
    }

    /**
     * Starts the same download again; a resumable one goes on from the file on disk.
     */
    @Override
    public void resume() {
        start(url, path, null, resumable, null, responseHandler);
    }

    private void download() {
        int statusCode = -1;
        HttpURLConnection connection = null;
        postStart();
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long offset = 0;
            if (resumable && file.exists()) {
                offset = downloadedBytes != null ? downloadedBytes.longValue() : file.length();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
                postFailure(new IOException("HTTP " + statusCode), statusCode, connection.getResponseMessage());
                return;
            }
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file, so it is written from the start.
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : offset + length;
            long current = offset;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (paused || Thread.currentThread() != worker) {
                        Logger.debug("HTTPDOWN", "暂停=>" + url);
                        return;
                    }
                    out.write(buffer, 0, len);
                    current += len;
                    postProgress(total, current);
                }
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && current < total) {
                // The connection ended before the announced length: the transfer broke.
                throw new IOException("unexpected end of stream after " + current + " of " + total);
            }
            if (unzipDir != null) {
                AppInfoLoader.unzip(file.getPath(), unzipDir, null, true, ZipExtractor.nameResolver);
            }
            postSuccess(file);
        } catch (Exception e) {
            postFailure(e, statusCode, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.onStart();
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    private void postProgress(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.onProgress(total, current);
                }
                if (listener != null) {
                    listener.onProgress(total, current);
                }
            }
        });
    }

    private void postSuccess(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.onSuccess(file);
                }
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }
        });
    }

    private void postFailure(final Throwable error, final int statusCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.onFailure(error, statusCode, message);
                }
                if (listener != null) {
                    listener.onFailure(error, statusCode, message);
                }
            }
        });
    }
}
