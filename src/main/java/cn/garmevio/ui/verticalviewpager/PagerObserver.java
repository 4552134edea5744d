/*
 * Sends both a change and an invalidation of the adapter's data set to the same
 * VerticalViewPager.dataSetChanged call.
 */
package cn.garmevio.ui.verticalviewpager;

import android.database.DataSetObserver;

class PagerObserver
		extends DataSetObserver
{
	final VerticalViewPager pager;

	PagerObserver(VerticalViewPager verticalViewPager)
	{
		this.pager = verticalViewPager;
	}

	public void onChanged()
	{
		this.pager.dataSetChanged();
	}

	public void onInvalidated()
	{
		this.pager.dataSetChanged();
	}
}
