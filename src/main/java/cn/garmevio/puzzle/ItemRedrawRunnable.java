/*
 * Renders one image, chosen by the index fixed at construction, into the host's cache when run.
 */
package cn.garmevio.puzzle;

class ItemRedrawRunnable implements Runnable {
	final TemplateView host;
	private final int index;
	
	ItemRedrawRunnable(TemplateView host, int index) {
		this.host = host;
		this.index = index;
	}
	
	public void run() {
		this.host.renderImageToCache(this.index);
	}
}
