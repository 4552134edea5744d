/*
 * Recycles the host's bitmaps when posted by HideAnimationListener after the colour panel is
 * hidden.
 */
package cn.garmevio.puzzle;

class HideRunnable
	implements java.lang.Runnable
{

	final HideAnimationListener		listener;

	HideRunnable(HideAnimationListener hideanimationlistener)
	{
		super();
		listener = hideanimationlistener;
	}

	@Override
	public void run()
	{
		listener.host.recycleBitmaps();
	}
}
