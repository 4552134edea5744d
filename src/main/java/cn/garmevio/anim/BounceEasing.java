/*
 * Bounce curves: easeOut is four parabolic pieces over t/d, easeIn runs it backwards in time, and
 * easeInOut joins half-height copies of both at d/2.
 */
package cn.garmevio.anim;

public class BounceEasing implements Easing
{
	public float easeIn(float t, float b, float c, float d)
	{
		return c - easeOut(d - t, 0, c, d) + b;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		// Each piece reaches exactly b + c at its right edge; e.g. t/d 0.2 lies in the first
		// piece, giving 7.5625 × 0.04 ≈ 0.30 of c.
		if((t /= d) < (1 / 2.75f))
		{
			return c * (7.5625f * t * t) + b;
		}
		else if(t < (2 / 2.75f))
		{
			float postFix = t -= (1.5f / 2.75f);
			return c * (7.5625f * (postFix) * t + .75f) + b;
		}
		else if(t < (2.5 / 2.75))
		{
			float postFix = t -= (2.25f / 2.75f);
			return c * (7.5625f * (postFix) * t + .9375f) + b;
		}
		else
		{
			float postFix = t -= (2.625f / 2.75f);
			return c * (7.5625f * (postFix) * t + .984375f) + b;
		}
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		if(t < d * 0.5)
		{
			return easeIn(t * 2, 0, c, d) * .5f + b;
		}
		else
		{
			return easeOut(t * 2 - d, 0, c, d) * .5f + c * .5f + b;
		}
	}
}
