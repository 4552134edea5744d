package cn.garmevio.applist;

/**
 * Told which pictures changed their checked flag.
 */
interface SelectionCallback
{
	void onSelected(EffectInfo[] items);
}
