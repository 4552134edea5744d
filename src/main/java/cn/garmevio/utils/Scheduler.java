/*
 * Runs repeating callbacks: schedule starts a Timer whose TickTask posts each tick through a
 * Handler made on the calling thread, which needs a Looper, so onTick runs there. Entries live in
 * a static list under ids for cancel.
 */
package cn.garmevio.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class Scheduler 
{
	static private int nextId = 1;
	static private ArrayList tasks = new ArrayList();
	
	static public int schedule(TickListener listener, int detal) {
		if(listener != null && detal > 0) {
			ScheduledTask task = new ScheduledTask();
			task.callback = listener;
			task.delay = detal;
			task.id = nextId;
			
			task.handler = new Handler();
			task.timer = new Timer();
			task.task = new TickTask();
			task.task.handler = task.handler;
			task.task.callback = task.callback;
			task.timer.schedule(task.task, detal, detal);
			
			// Ids wrap to 0 after Integer.MAX_VALUE - 1.
			nextId = (nextId + 1) % Integer.MAX_VALUE;
			tasks.add(task);
			
			return task.id;
		}
		// -1 means nothing was scheduled: null listener or a delay of 0 or less.
		return -1;
	}
	
	static public void cancel(int id) {
		if(id >= 0) {
			int size = tasks.size();
			for(int i = 0; i < size; ++i) {
				ScheduledTask task = (ScheduledTask)tasks.get(i);
				if(task.id == id) {
					if(task.timer != null) {
						task.timer.cancel();
						task.task.cancel();
						// Clearing callback makes an already posted TickRunnable do nothing.
						task.task.callback = null;
						task.task.handler = null;
						task.timer = null;
						task.callback = null;
						task.id = -1;
					}
					tasks.remove(i);
					break;
				}
			}
		}
	}
}
