package cn.garmevio.utils;

public class MathUtils
{
	/**
	 * The length of the vector (dx, dy), e.g. the span between two fingers.
	 */
	public static float distance(float dx, float dy)
	{
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
