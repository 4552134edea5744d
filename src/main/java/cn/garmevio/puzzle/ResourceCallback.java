/*
 * One-shot timer tick: clears longPressed, asks for a redraw through postInvalidate, which works
 * from any thread, then cancels its own timer.
 */
package cn.garmevio.puzzle;

import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.TickListener;

class ResourceCallback implements TickListener {
	final TemplateView host;
	ResourceCallback(TemplateView host) {
		this.host = host;
	}
	
	public void onTick() {
		this.host.longPressed = false;
		this.host.postInvalidate();
		Scheduler.cancel(this.host.timerId);
	}
}
