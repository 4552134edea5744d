/*
 * Keeps chooser.curSelIndex equal to the page the ViewPager selects, and logs the new value;
 * scroll progress and scroll-state changes are ignored.
 */
package cn.garmevio.applist;

import android.support.v4.view.ViewPager;

import cn.garmevio.log.Logger;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final ChooserView chooser;

	PageChangeListener(ChooserView chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int index)
	{
		chooser.curSelIndex = index;
		Logger.debug(chooser.tag, "mCurSelIndex0 --" + chooser.curSelIndex);
	}
}
