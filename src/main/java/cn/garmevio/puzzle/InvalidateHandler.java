/*
 * Redraws the host on its looper; removing queued messages 25 first collapses a burst of requests
 * into one invalidate.
 */
package cn.garmevio.puzzle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InvalidateHandler extends Handler {
	final TemplateView host;
	
	InvalidateHandler(TemplateView host, Looper looper) {
		super(looper);
		this.host = host;
	}
	
	public void handleMessage(Message msg) {
		this.removeMessages(25);
		this.host.invalidate();
	}
}
