/*
 * Delayed close after success: simulates a tap on the page container through closeListener, if
 * that listener has not been cleared.
 */
package cn.garmevio.share.dialog;

class SuccessDelayRunnable implements Runnable
{
	final SharePageListener listener;
	
	SuccessDelayRunnable(SharePageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() 
	{
		if(listener.page.closeListener != null) listener.page.closeListener.onClick(listener.page.container);
	}
}
