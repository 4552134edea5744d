package cn.garmevio.effect;

/**
 * Deferred bitmap release posted once the hide animation ends.
 */
class HideRunnable implements Runnable
{
	final /* synthetic */ HideAnimListener2 owner;

	HideRunnable(HideAnimListener2 hideAnimListener2)
	{
		this.owner = hideAnimListener2;
	}

	public void run()
	{
		this.owner.owner.recycleBitmaps();
	}
}
