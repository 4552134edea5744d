/*
 * Straight-line interpolation for all three modes: c·t/d + b, e.g. t 250, d 1000, c 100, b 0 gives
 * 25.
 */
package cn.garmevio.anim;

public class LinearEasing implements Easing
{
	public float easeIn(float t, float b, float c, float d)
	{
		return c * t / d + b;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		return easeIn(t, b, c, d);
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		return easeIn(t, b, c, d);
	}
}
