package cn.garmevio.effect;

/**
 * Calls recycleBitmaps on the owner of the given ColorPanelHideListener when run.
 */
class RefreshRunnable3 implements Runnable
{
	final ColorPanelHideListener owner;

	RefreshRunnable3(ColorPanelHideListener paramAnonymousAnimListener)
	{
		this.owner = paramAnonymousAnimListener;
	}

	public void run()
	{
		this.owner.editView.recycleBitmaps();
	}
}
