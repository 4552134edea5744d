/*
 * BindIconThread posts this when postBindAccount returns null; it calls showBindDialog(false) on
 * the ShareManager.
 */
package cn.garmevio.shareWeibo;

class BindIconFailRunnable implements Runnable
{
	final BindIconThread task;

	BindIconFailRunnable(BindIconThread task1)
	{
		this.task = task1;
	}

	@Override
	public void run()
	{
		this.task.shareManager.showBindDialog(false);
	}
}
