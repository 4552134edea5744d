/*
 * Runs a tick task on its own thread and hands each tick to the TickCallback through a
 * TickHandler, so onTick runs on the Looper of the thread that built the timer. stop sets a
 * synchronized flag that both the task and the handler check.
 */
package cn.garmevio.anim;

import android.os.Handler;

public class RepeatingTimer
{
	protected Thread thread;

	protected Runnable task;

	protected Handler handler;

	protected TickCallback callback;

	protected int interval;

	protected int repeatCount;

	protected boolean stopped;

	public RepeatingTimer(int interval, TickCallback callback)
	{
		this.interval = interval;
		this.callback = callback;
		repeatCount = -1;
		// repeatCount is −1 here, so initTasks picks UnlimitedTickTask.
		initTasks();
	}

	protected void initTasks()
	{
		if(repeatCount >= 0)
		{
			task = new CountedTickTask(this);
		}
		else
		{
			task = new UnlimitedTickTask(this);
		}
		handler = new TickHandler(this);
	}

	public void start()
	{
		if(thread == null)
		{
			thread = new Thread(task);
			thread.start();
		}
	}

	public synchronized void stop()
	{
		stopped = true;
	}

	public synchronized boolean isStopped()
	{
		return stopped;
	}
}
