/*
 * Back curves that go past the range before settling; overshoot sets how far, and easeInOut scales
 * it by 1.525.
 */
package cn.garmevio.anim;

public class BackEasing implements Easing
{
	public float overshoot = 1.70158f;

	public BackEasing()
	{
	}

	public float easeIn(float t, float b, float c, float d)
	{
		float s = overshoot;
		float postFix = t /= d;
		// At t/d 0.5: 0.25 × (2.70158 × 0.5 − 1.70158) ≈ −0.088 of c, so the value dips below b
		// before reaching b + c at t = d.
		return c * (postFix) * t * ((s + 1) * t - s) + b;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		float s = overshoot;
		return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		float s = overshoot;
		s *= 1.525f;
		t = (float)(t / (d * 0.5));
		if(t < 1)
		{
			return c * 0.5f * ((t) * t * ((s + 1) * t - s)) + b;
		}
		float postFix = t -= 2;
		return c * 0.5f * ((postFix) * t * ((s + 1) * t + s) + 2) + b;
	}
}
