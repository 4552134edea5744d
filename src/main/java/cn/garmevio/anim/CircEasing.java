/*
 * Quarter-circle curves: easeIn gives c × (1 − √(1 − (t/d)²)) + b, so t/d 0.6 yields 0.2 of c;
 * easeOut and easeInOut use the mirrored arc.
 */
package cn.garmevio.anim;

public class CircEasing implements Easing
{
	public float easeIn(float t, float b, float c, float d)
	{
		t /= d;
		return -c * ((float)Math.sqrt(1 - (t) * t) - 1) + b;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		return c * (float)Math.sqrt(1 - (t = t / d - 1) * t) + b;
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		float postFix;
		t = (float)(t / (d * 0.5));
		if(t < 1)
		{
			return -c * 0.5f * ((float)Math.sqrt(1 - t * t) - 1) + b;
		}
		return c * 0.5f * ((float)Math.sqrt(1 - (postFix = t -= 2) * t) + 1) + b;
	}
}
