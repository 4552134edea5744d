/*
 * Calls onPrepared on the main thread, rechecking the listener because it may be cleared after
 * posting.
 */
package cn.garmevio.puzzle;

class LoadDoneRunnable implements Runnable {
	final LoadAllRunnable task;

	LoadDoneRunnable(LoadAllRunnable task) {
		this.task = task;
	}
	
	public void run() {
		if (this.task.host.initializeListener != null) {
			this.task.host.initializeListener.onPrepared();
		}
	}
}
