/*
 * Holds a rectangle as a float top-left offset plus width and height.
 */
package cn.garmevio.utils;

public class BoxF
{
	public float offsetX;
	public float offsetY;
	public float width;
	public float height;
}
