/*
 * Calls onFinished on the main thread, rechecking the listener because it may be cleared after
 * posting.
 */
package cn.garmevio.puzzle;

class RenderDoneRunnable implements Runnable
{
	final RenderAllRunnable task;
	RenderDoneRunnable(RenderAllRunnable task)
	{
		this.task = task;
	}
	
	public void run()
	{
		if(task.host.initializeListener != null)
		{
			task.host.initializeListener.onFinished();
		}
	}
}
