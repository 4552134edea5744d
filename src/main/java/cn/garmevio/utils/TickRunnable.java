/*
 * Reads callback only when the Handler runs it, so ticks posted before cancel are dropped.
 */
package cn.garmevio.utils;

class TickRunnable implements Runnable 
{
	final TickTask task;
	
	TickRunnable(TickTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if(task.callback != null) {
			task.callback.onTick();
		}
	}
}
