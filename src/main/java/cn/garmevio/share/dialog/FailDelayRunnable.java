/*
 * Delayed step after a failure: simulates a container tap to close the page, unless something has
 * already cleared the close listener.
 */
package cn.garmevio.share.dialog;

class FailDelayRunnable implements Runnable
{
	final FailRunnable failRunnable;
	
	FailDelayRunnable(FailRunnable runnable) {
		failRunnable = runnable;
	}
	
	@Override
	public void run() 
	{
		if(failRunnable.listener.page.closeListener != null) failRunnable.listener.page.closeListener.onClick(failRunnable.listener.page.container);
	}
}
