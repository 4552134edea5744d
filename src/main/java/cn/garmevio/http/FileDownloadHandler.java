/*
 * Handles the download of one item in a group: it records the item's byte progress and state,
 * drops the item from the pending map when it ends, keeps the group's completed count and
 * failed-item map in step, notifies the group listener, then calls owner.startDownloads so the
 * group moves on.
 */
package cn.garmevio.http;

import android.os.SystemClock;

import cn.garmevio.log.Logger;

import java.io.File;
import java.util.Map;

class FileDownloadHandler extends FileResponseHandler {
	
	final DownloadManager owner;
	private final DownloadItem item;
	private final DownloadGroup task;
	private final Map pending;
	
	FileDownloadHandler(final DownloadManager owner, final DownloadItem item, final DownloadGroup task, final Map pending) {
		super();
		this.owner = owner;
		this.item = item;
		this.task = task;
		this.pending = pending;
	}
	
	@Override
	public void onStart() {
		//更改URL项状态
		Logger.debug("HTTPDOWN", "开始下载"+item.getUrl());
		super.onStart();
	}
	
	@Override
	public void onProgress(long totalBytes, long bytesReceived) {
		//更改URL项状态
		item.setDownloaded(bytesReceived);
		item.setTotal(totalBytes);
		item.setState(2);
		DownloadListener2 callback = this.task.getCallback();
		//更改任务状态
		this.task.setStatus(2);
		if (callback != null) {
			// Passes the group's item count first and completed plus failed items second; 10 items
			// with 3 done and 1 failed gives (10, 4).
			callback.onProgress(task.items.size(), task.completedCount + task.itemMap.size());
		}
		super.onProgress(totalBytes, bytesReceived);
	}

	@Override
	public void onSuccess(File file) {
		//更改URL项状态
		item.setState(6);
		pending.remove(item.getId());
		// An item that failed earlier leaves the failed map here, so it is not counted as both
		// done and failed.
		task.itemMap.remove(item.getId());
		synchronized (owner.lock) {
			task.completedCount = task.completedCount + 1;
		}
		DownloadListener2 callback = this.task.getCallback();
		//更改任务状态
		if (task.completedCount >= task.items.size()) {
			this.task.setStatus(6);
			if (callback != null) {
				Logger.debug("LOADING", "监听器回调");
				callback.onComplete(task.getName());
			}
		}
		owner.startDownloads(task, pending);
		super.onSuccess(file);
	}
	
	@Override
	public void onFailure(Throwable e, int statusCode, String responseBody) {
		Logger.debug("HTTPDOWN", "onFailure");
		Logger.debug("HTTPDOWN", "下载失败，错误代码是："+responseBody);
		//更改状态信息
		item.setState(5);
		pending.remove(item.getId());
		SystemClock.sleep(1000);
		Logger.debug("HTTPDOWN", "下载下一个资源");
		task.itemMap.put(item.getId(), item);//将任任务添加进未完成任务列表
		DownloadListener2 callback = task.getCallback();
		// Fires only once every item has ended and at least one failed: 5 items with 3 done and 2
		// failed gives 2 + 3 == 5.
		if (callback != null && task.itemMap.size() > 0 && task.itemMap.size() + task.completedCount == task.items.size()) {
			callback.onPartialComplete(task.getName(), task.completedCount, task.itemMap.size());
		}
		owner.startDownloads(task, pending);
		super.onFailure(e, statusCode, responseBody);
	}
}
