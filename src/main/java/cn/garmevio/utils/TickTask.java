/*
 * Timer task posting a TickRunnable to handler each period; handler is read once into a local
 * because cancel clears it from another thread.
 */
package cn.garmevio.utils;

import android.os.Handler;

import java.util.TimerTask;

class TickTask extends TimerTask 
{
	public Handler handler;
	public TickListener callback;
	
	public TickTask() {
		handler = null;
		callback = null;
	}
	
	@Override
	public void run() {
		Handler h = handler;
		if(h != null) h.post(new TickRunnable(this));
	}
}
