/*
 * Last exit step: clears backHandled so back presses are processed again, and forwards to the
 * activity's back press only if exiting was set.
 */
package cn.garmevio.tobeauty;

import cn.garmevio.log.Logger;

class ExitFinishTask implements Runnable
{
	final ExitAnimationListener listener;

	ExitFinishTask(ExitAnimationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.page.backHandled = false;
		if (listener.page.exiting)
		{
			Logger.debug(ToBeautyView.TAG, "exitFirstView()--调用onBackPressed()");
			listener.page.activity.onBackPressed();
		}
	}
}
