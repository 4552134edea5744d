/*
 * BindIconThread posts this when no account icon can be loaded; it calls showBindDialog(false) on
 * the shared ShareManager.
 */
package cn.garmevio.shareWeibo;

class BindIconCancelRunnable implements Runnable
{
	final BindIconThread task;

	BindIconCancelRunnable(BindIconThread task1)
	{
		this.task = task1;
	}

	@Override
	public void run()
	{
		this.task.shareManager.showBindDialog(false);
	}
}
