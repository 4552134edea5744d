/*
 * Callback Scheduler runs once per period on the scheduling thread.
 */
package cn.garmevio.utils;

public interface TickListener 
{
	public void onTick();
}
