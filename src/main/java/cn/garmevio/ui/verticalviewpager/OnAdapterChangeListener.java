/*
 * Callback that receives an old and a new PagerAdapter.
 */
package cn.garmevio.ui.verticalviewpager;

interface OnAdapterChangeListener
{
	void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
