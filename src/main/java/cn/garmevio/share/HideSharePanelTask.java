/*
 * Runs after the share panel has slid away and first clears the view's back-press latch. The flag
 * then chooses the next step: slide the preview card back in, or hide both layers and open the app
 * market.
 */
package cn.garmevio.share;

import android.view.View;

class HideSharePanelTask implements Runnable
{

	final HideSharePanelListener owner;

	HideSharePanelTask(HideSharePanelListener hidesharepanellistener, boolean flag)
	{
		super();
		owner = hidesharepanellistener;
		showFirst = flag;
	}

	private final boolean showFirst;

	@Override
	public void run()
	{
		owner.owner.backHandled = false;
		if (showFirst)
		{
			owner.owner.restoreFirstView();
		} else
		{
			owner.owner.firstView.setVisibility(View.INVISIBLE);
			owner.owner.sharePanel.setVisibility(View.INVISIBLE);
			owner.owner.shareCancelButton.setClickable(false);
			owner.owner.shareOkButton.setClickable(false);
			owner.owner.openMarket();
		}
	}
}
