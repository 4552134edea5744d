/*
 * Exponential curves built on 2^(10·(t/d − 1)); easeOut at t/d 0.5 gives 1 − 2^−5 ≈ 0.969 of c.
 */
package cn.garmevio.anim;

//t: current time, b: beginning value, c: change in value, d: duration
public class ExpoEasing implements Easing
{
	public float easeIn(float t, float b, float c, float d)
	{
		// t = 0 returns b; at t = d the −0.001c term leaves b + 0.999c.
		return t == 0 ? b : c * (float)Math.pow(2, 10 * (t / d - 1)) + b - c * 0.001f;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		return (t == d) ? b + c : c * ( -(float)Math.pow(2, -10 * t / d) + 1) + b;
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		if(t == 0)
		{
			return b;
		}
		if(t == d)
		{
			return b + c;
		}
		if((t = (float)(t / (d * 0.5))) < 1)
		{
			return c * 0.5f * (float)Math.pow(2, 10 * (t - 1)) + b;
		}
		else
		{
			return c * 0.5f * ( -(float)Math.pow(2, -10 * --t) + 2) + b;
		}
	}
}
