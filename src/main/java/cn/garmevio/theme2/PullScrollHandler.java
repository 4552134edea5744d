/*
 * For each message, shrinks the part of a PullListView that is being pulled, then shuts down the
 * list's scheduler and clears pulling once nothing is left. The header path shrinks by one pixel
 * per message. The footer path sets the bottom spacer height to -1, which is MATCH_PARENT; because
 * -1 passes the <= 0 test, it stops after the first message.
 */
package cn.garmevio.theme2;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import cn.garmevio.log.Logger;

class PullScrollHandler extends Handler
{

	/**
	 * The list whose headerView, bottomSpacer, scheduler and flags each message reads and changes.
	 */
	final PullListView listView;

	@Override
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		Logger.debug("PullListView", "***************************************");
		if (!listView.footerPulling)
		{
			AbsListView.LayoutParams layoutparams1 = (AbsListView.LayoutParams) listView.headerView.getLayoutParams();
			// Each message shrinks the header by 1 px. Once it reaches 0 the scheduler stops, and
			// steps already queued leave it at 0.
			layoutparams1.height = Math.max(layoutparams1.height - 1, 0);
			listView.headerView.setLayoutParams(layoutparams1);
			listView.headerView.invalidate();
			if (layoutparams1.height <= 0)
			{
				listView.scheduler.shutdownNow();
				listView.pulling = false;
			}
		} else
		if (listView.footerPulling)
		{
			AbsListView.LayoutParams layoutparams = (AbsListView.LayoutParams) listView.bottomSpacer.getLayoutParams();
			layoutparams.height = -1;
			listView.bottomSpacer.setLayoutParams(layoutparams);
			listView.bottomSpacer.invalidate();
			if (layoutparams.height <= 0)
			{
				listView.scheduler.shutdownNow();
				listView.pulling = false;
			}
		}
	}

	PullScrollHandler(PullListView view)
	{
		super();
		listView = view;
	}
}
