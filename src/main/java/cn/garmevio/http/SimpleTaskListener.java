/*
 * Callback for non-resumable downloads started by DownloadManager.scheduleNext, without
 * ReportingTaskListener's progress logging. It copies byte counts into the item. On completion it
 * sets status 6 or 5, frees the item's activeTasks slot and calls scheduleNext, then forwards the
 * event to FileResponseHandler.
 */
package cn.garmevio.http;

import android.os.SystemClock;

import java.io.File;

import cn.garmevio.log.Logger;

class SimpleTaskListener extends FileResponseHandler {
    private final DownloadItem task;
    final DownloadManager manager;

    SimpleTaskListener(DownloadManager manager, DownloadItem task) {
        this.manager = manager;
        this.task = task;
    }

    public void onStart() {
        super.onStart();
    }

    public void onProgress(long totalBytes, long downloadedBytes) {
        this.task.setTotalBytes(Long.valueOf(totalBytes));
        this.task.setDownloadedBytes(Long.valueOf(downloadedBytes));
        // Progress reports keep the item marked 2 while bytes arrive.
        this.task.setStatus(Integer.valueOf(2));
        super.onProgress(totalBytes, downloadedBytes);
    }

    public void onSuccess(File file) {
        this.task.setStatus(Integer.valueOf(6));
        // Freeing the slot before scheduleNext lets the next ready item take this item's place.
        this.manager.activeTasks.remove(this.task.getId());
        Logger.debug("HTTPDOWN", "下载下一个资源");
        this.manager.scheduleNext((DownloadItem) null);
        super.onSuccess(file);
    }

    public void onFailure(Throwable throwable, int errorCode, String info) {
        Logger.debug("HTTPDOWN", "onFailure");
        Logger.debug("HTTPDOWN", "下载失败，错误代码是：" + info);
        this.task.setStatus(Integer.valueOf(5));
        this.manager.activeTasks.remove(this.task.getId());
        // Waits one second on the callback's thread before starting the next item after a failure.
        SystemClock.sleep(1000L);
        Logger.debug("HTTPDOWN", "下载下一个资源");
        this.manager.scheduleNext((DownloadItem) null);
        super.onFailure(throwable, errorCode, info);
    }
}
