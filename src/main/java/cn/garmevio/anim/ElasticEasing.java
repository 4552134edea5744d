/*
 * Elastic curves: a sine wave under a 2^(±10t) envelope that swings past the target before
 * settling. Each method returns b at t = 0 and b + c at exactly the end, and otherwise runs the
 * formula on the normalised time.
 */
package cn.garmevio.anim;

//t: current time, b: beginning value, c: change in value, d: duration
public class ElasticEasing implements Easing
{
	public float easeIn(float t, float b, float c, float d)
	{
		float amplitude = 0.0f;
		float period = 0.0f;
		if(t == 0)
		{
			return b;
		}
		if((t /= d) == 1)
		{
			return b + c;
		}
		if(period == 0)
		{
			// The period is 0.3 of the duration, e.g. 300 for d = 1000.
			period = d * (0.3f);
		}
		float s;
		// amplitude is 0 on entry, so this sets it to c and s to a quarter period, making the sine
		// −1 where the envelope is 1, at t = d here.
		if(amplitude == 0 || (c > 0 && amplitude < c) || (c < 0 && amplitude < -(c)))
		{
			amplitude = c;
			s = period / 4;
		}
		else
		{
			s = period / (2 * (float)Math.PI) * (float)Math.asin(c / amplitude);
		}
		return -(amplitude * (float)Math.pow(2, 10 * (t -= 1)) * (float)Math.sin((t * d - s) * (2 * (float)Math.PI) / period)) + b;
	}

	public float easeOut(float t, float b, float c, float d)
	{
		float amplitude = 0.0f;
		float period = 0.0f;
		if(t == 0)
		{
			return b;
		}
		if((t /= d) == 1)
		{
			return b + c;
		}
		if(period == 0)
		{
			period = d * (0.3f);
		}
		float s;
		if(amplitude == 0 || (c > 0 && amplitude < c) || (c < 0 && amplitude < -(c)))
		{
			amplitude = c;
			s = period / 4;
		}
		else
		{
			s = period / (2 * (float)Math.PI) * (float)Math.asin(c / amplitude);
		}
		// At t/d 0.5 the envelope is 2^−5, so the swing is at most c/32 around b + c.
		return (amplitude * (float)Math.pow(2, -10 * t) * (float)Math.sin((t * d - s) * (2 * (float)Math.PI) / period) + c + b);
	}

	public float easeInOut(float t, float b, float c, float d)
	{
		float amplitude = 0.0f;
		float period = 0.0f;
		if(t == 0)
		{
			return b;
		}
		if((t /= d * 0.5f) == 2)
		{
			return b + c;
		}
		if(period == 0)
		{
			// easeInOut stretches the period by 1.5, to 0.45 of d.
			period = d * (0.3f * 1.5f);
		}
		float s;
		if(amplitude == 0 || (c > 0 && amplitude < c) || (c < 0 && amplitude < -(c)))
		{
			amplitude = c;
			s = period / 4;
		}
		else
		{
			s = period / (2 * (float)Math.PI) * (float)Math.asin(c / amplitude);
		}
		if(t < 1)
		{
			return -0.5f * (amplitude * (float)Math.pow(2, 10 * (t -= 1)) * (float)Math.sin((t * d - s) * (2 * (float)Math.PI) / period)) + b;
		}
		else
		{
			return amplitude * (float)Math.pow(2, -10 * (t -= 1)) * (float)Math.sin((t * d - s) * (2 * (float)Math.PI) / period) * 0.5f + c + b;
		}
	}
}
