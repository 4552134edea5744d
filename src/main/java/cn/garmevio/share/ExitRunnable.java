/*
 * Runs after the exit animation. It clears the owner's backHandled flag, then forwards the back
 * press to the main activity if one was recorded, or otherwise shows the share panel.
 */
package cn.garmevio.share;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;

class ExitRunnable implements Runnable
{
	final ExitAnimListener exitListener;
	
	ExitRunnable(ExitAnimListener exitListener)
	{
		this.exitListener = exitListener;
	}

	@Override
	public void run()
	{
		exitListener.owner.backHandled = false;
		if(exitListener.owner.backPressed)
		{
			Logger.debug(exitListener.owner.tag, "exitFirstView()--调用onBackPressed()");
			MainActivity.instance.onBackPressed();
			
		}
		else
		{
			exitListener.owner.showSharePanel();
		}
	}
}
