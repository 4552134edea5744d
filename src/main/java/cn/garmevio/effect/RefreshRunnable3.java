package cn.garmevio.effect;

/**
 * Calls recycleBitmaps on the owner of the given AnimListener when run.
 */
class RefreshRunnable3 implements Runnable
{
	final AnimListener owner;

	RefreshRunnable3(AnimListener paramAnonymousAnimListener)
	{
		this.owner = paramAnonymousAnimListener;
	}

	public void run()
	{
		this.owner.owner.recycleBitmaps();
	}
}
