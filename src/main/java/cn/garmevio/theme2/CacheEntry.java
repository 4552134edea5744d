/*
 * Mutable holder pairing any value with an integer flag, zero by default.
 */
package cn.garmevio.theme2;

public class CacheEntry {
	public Object value = null;
	public int flag = 0;
}
