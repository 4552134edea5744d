/*
 * Loads the image at host.delayedIndex as read at run time, not at construction.
 */
package cn.garmevio.puzzle;

class RefreshRunnable2 implements Runnable {
	final TemplateView host;
	RefreshRunnable2(TemplateView host) {
		this.host = host;
	}
	
	public void run() {
		this.host.loadImageAsync(this.host.delayedIndex);
	}
}
