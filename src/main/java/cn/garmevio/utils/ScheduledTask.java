/*
 * Record Scheduler keeps per schedule call: listener, period in milliseconds, id, and the Timer,
 * Handler and TickTask running it.
 */
package cn.garmevio.utils;

import android.os.Handler;

import java.util.Timer;

class ScheduledTask 
{
	public TickListener callback;
	public int delay;
	public int id;
	public Timer timer;
	public Handler handler;
	public TickTask task;
	
	public ScheduledTask() {
		this.callback = null;
		this.delay = 0;
		this.id = 0;
		this.timer = null;
		this.handler = null;
		this.task = null;
	}
}
