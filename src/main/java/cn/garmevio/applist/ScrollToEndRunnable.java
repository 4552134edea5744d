/*
 * Scrolls the bottom bar's strip so that its right end is visible, but only when the items are at
 * least as wide as the scroll view.
 */
package cn.garmevio.applist;

class ScrollToEndRunnable implements Runnable
{
	final BottomBar bar;

	ScrollToEndRunnable(BottomBar bar)
	{
		super();
		this.bar = bar;
	}

	@Override
	public void run()
	{
		if(this.bar.itemContainer.getWidth() >= this.bar.scrollView.getWidth())
		{
			bar.scrollView.smoothScrollTo(bar.itemContainer.getWidth() - bar.scrollView.getWidth(), 0);
		}
	}
}
