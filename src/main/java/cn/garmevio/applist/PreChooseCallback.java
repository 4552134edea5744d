package cn.garmevio.applist;

/**
 * Asked before the grid applies a pick; true means the pick was handled or refused.
 */
interface PreChooseCallback
{
	boolean onPreChoose(EffectInfo[] items);
}
