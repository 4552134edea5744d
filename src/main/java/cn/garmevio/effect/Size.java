/*
 * A mutable width and height pair in integers.
 */
package cn.garmevio.effect;

public class Size
{
	public int width;
	public int height;
}
