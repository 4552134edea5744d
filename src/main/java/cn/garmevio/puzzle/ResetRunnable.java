/*
 * Recycles the host's bitmaps after ResetAnimationListener has hidden the colour layer.
 */
package cn.garmevio.puzzle;

class ResetRunnable
	implements java.lang.Runnable
{

	final ResetAnimationListener		listener;

	ResetRunnable(ResetAnimationListener resetanimationlistener)
	{
		super();
		listener = resetanimationlistener;
	}

	@Override
	public void run()
	{
		listener.host.recycleBitmaps();
	}
}
