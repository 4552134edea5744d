package cn.garmevio.applist;

/**
 * Told that one picture was picked.
 */
interface PickCallback
{
	void onPicked(EffectInfo info);
}
