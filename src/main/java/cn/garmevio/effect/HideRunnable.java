/*
 * When run, has the BackPanelHideListener's owner release its bitmaps through recycleBitmaps.
 */
package cn.garmevio.effect;

class HideRunnable implements Runnable
{
	final /* synthetic */ BackPanelHideListener owner;

	HideRunnable(BackPanelHideListener hideAnimListener2)
	{
		this.owner = hideAnimListener2;
	}

	public void run()
	{
		this.owner.owner.recycleBitmaps();
	}
}
