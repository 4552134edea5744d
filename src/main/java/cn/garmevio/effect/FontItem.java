/*
 * A font entry: a label and an integer weight, default zero.
 */
package cn.garmevio.effect;

/**
 * 字体项描述类
 */
public class FontItem
{
	public int weight = 0;
	public String label = null;
}
