/*
 * Under the host's lock, loads template resources and, if memory allows, renders every image to
 * cache, recording the outcome in templateReady.
 */
package cn.garmevio.puzzle;

import android.os.Handler;
import android.os.Looper;

class LoadAllRunnable implements Runnable {
	private final boolean forceRedraw;
	final TemplateView host;
	
	LoadAllRunnable(TemplateView host, boolean forceRedraw) {
		this.host = host;
		this.forceRedraw = forceRedraw;
	}

	public void run() {
		synchronized (this.host.lock) {
			Handler handler = new Handler(Looper.getMainLooper());
			if (this.host.initializeListener != null) {
				// Posted before loading starts, so onPrepared may run on the main thread while
				// loading is still under way.
				handler.post(new LoadDoneRunnable(this));
			}
			this.host.loadTemplateResources(this.forceRedraw);
			if (this.host.hasMemoryFor(this.host.images.length)) {
				for (int index = 0; index < this.host.images.length; index++) {
					this.host.renderImageToCache(index);
				}
				this.host.templateReady = true;
			} else {
				this.host.templateReady = false;
			}
		}
	}
}
