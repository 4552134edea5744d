/*
 * Runnable that, on whatever thread runs it, calls the listener's onComplete with the group's
 * name, without checking the group's counts first.
 */
package cn.garmevio.http;

import cn.garmevio.log.Logger;

class SelfCallbackTask implements Runnable {

	final DownloadManager owner;
	private final DownloadListener2 listener;
	private final DownloadGroup task;
	
	SelfCallbackTask(final DownloadManager owner, final DownloadListener2 listener,final DownloadGroup task) {
		super();
		this.owner = owner;
		this.listener = listener;
		this.task = task;
	}

	@Override
	public void run() {
		Logger.debug("LOADING", "自己回调");
		listener.onComplete(task.getName());
	}
}
