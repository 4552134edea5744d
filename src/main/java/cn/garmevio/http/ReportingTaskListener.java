/*
 * Callback for resumable downloads started by DownloadManager.scheduleNext. It copies byte counts
 * into the item while the transfer runs. On success or failure it sets the final status, frees the
 * item's slot in the manager's activeTasks and calls scheduleNext so the next ready item starts.
 * Only after that does it forward the event to FileResponseHandler.
 */
package cn.garmevio.http;

import android.os.SystemClock;

import java.io.File;

import cn.garmevio.log.Logger;

class ReportingTaskListener extends FileResponseHandler {
    private final DownloadItem task;
    final DownloadManager manager;

    ReportingTaskListener(DownloadManager manager, DownloadItem task) {
        this.manager = manager;
        this.task = task;
    }

    public void onStart() {
        Logger.debug("HTTPDOWN", "onPreStart");
        Logger.debug("HTTPDOWN", "开始下载" + this.task.getName());
        super.onStart();
    }

    public void onProgress(long totalBytes, long downloadedBytes) {
        Logger.debug("HTTPDOWN", this.task.getName() + "已经下载字节数" + downloadedBytes);
        Logger.debug("HTTPDOWN", this.task.getName() + "总共字节==>" + totalBytes);
        // Storing the counts lets a later revival resume from getDownloadedBytes.
        this.task.setTotalBytes(Long.valueOf(totalBytes));
        this.task.setDownloadedBytes(Long.valueOf(downloadedBytes));
        this.task.setStatus(Integer.valueOf(2));
        super.onProgress(totalBytes, downloadedBytes);
    }

    public void onSuccess(File file) {
        Logger.debug("HTTPDOWN", "onSuccess");
        Logger.debug("HTTPDOWN", "下载成功" + file.getAbsolutePath());
        this.task.setStatus(Integer.valueOf(6));
        // The slot must be freed before scheduleNext runs; otherwise this finished item would
        // still count toward the cap and the next item could not start.
        this.manager.activeTasks.remove(this.task.getId());
        Logger.debug("HTTPDOWN", "下载下一个资源");
        this.manager.scheduleNext((DownloadItem) null);
        super.onSuccess(file);
    }

    public void onFailure(Throwable throwable, int errorCode, String info) {
        Logger.debug("HTTPDOWN", "onFailure");
        Logger.debug("HTTPDOWN", "下载失败，错误代码是：" + info);
        // Status 5 lets checkGroup or addTask revive the item later.
        this.task.setStatus(Integer.valueOf(5));
        this.manager.activeTasks.remove(this.task.getId());
        // Blocks the callback's thread for one second, which delays the next start after a
        // failure.
        SystemClock.sleep(1000L);
        Logger.debug("HTTPDOWN", "下载下一个资源");
        this.manager.scheduleNext((DownloadItem) null);
        super.onFailure(throwable, errorCode, info);
    }
}
