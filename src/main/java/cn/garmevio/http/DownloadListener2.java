/*
 * Base listener for download-group events; each callback is an empty default, so subclasses
 * override only what they need.
 */
package cn.garmevio.http;

public abstract class DownloadListener2 {
	public int currentIndex = -1;
	
	public DownloadListener2() {
		super();
	}
	
	public void onProgress(long completedCount, long totalCount) {
		// do nothing
	}
	
	public void onComplete(String path) {
		//do nothing
	}
	
	public void onPartialComplete(String path, int completedCount, int failedCount) {
		//do nothing
	}
	
}
