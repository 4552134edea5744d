/*
 * Receives each tick with its 1-based count from RepeatingTimer.
 */
package cn.garmevio.anim;

public interface TickCallback
{
	void onTick(int tickCount);
}
