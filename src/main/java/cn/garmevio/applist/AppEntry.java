package cn.garmevio.applist;

/**
 * One cell of the photo grid: the picture it shows.
 */
class AppEntry
{
	public EffectInfo info;
}
