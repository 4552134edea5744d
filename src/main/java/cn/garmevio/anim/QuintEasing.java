/*
 * Fifth-power curves: easeIn at t/d 0.5 covers 1/32 of c, easeOut mirrors that to 31/32, and
 * easeInOut switches halves at d/2.
 */
package cn.garmevio.anim;

public class QuintEasing implements Easing
{
	public float easeIn(float t, float b, float c, float d)
	{
		return c * (t /= d) * t * t * t * t + b;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		return c * ((t = t / d - 1) * t * t * t * t + 1) + b;
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		if((t /= d * 0.5f) < 1)
		{
			return c * 0.5f * t * t * t * t * t + b;
		}
		return c * 0.5f * ((t -= 2) * t * t * t * t + 2) + b;
	}
}
