/*
 * Single-method callback that hands one ItemData to the listener.
 */
package cn.garmevio.effect;

public interface ResultListener
{
	void onResult(ItemData ptItemData);
}
