/*
 * Computes an animated value from wall-clock milliseconds between startValue and endValue. In
 * easing mode getValue passes the elapsed time to the Easing chosen by easingFlags; otherwise it
 * applies velocity and acceleration until the whole distance is covered. getFrames precomputes a
 * frame array instead. A curve exists only after setType or getFrames sets easingFlags; before
 * that getValue returns startValue.
 */
package cn.garmevio.anim;

public class Tween
{
	protected Easing easing;

	protected long startTime;

	protected long endTime;

	protected long duration;

	// 低位 0x1/0x2/0x4: easeIn/easeOut/easeInOut; 0x10 起为缓动曲线类型
	protected int easingFlags;

	protected float startValue;

	protected float endValue;

	/**
	 * acceleration and velocity are used only when useEasing is false, in units per second.
	 */
	protected float acceleration;

	protected float velocity;

	protected boolean useEasing = true;

	protected boolean finished = true;

	public Tween()
	{
	}

	public Tween(float startingValue, float endingValue, long useDuration)
	{
		start(startingValue, endingValue, useDuration);
	}

	public float getValue()
	{
		if(useEasing)
		{
			if(easing != null)
			{
				long elapsedTime = System.currentTimeMillis() - startTime;
				if(elapsedTime >= duration)
				{
					return finish();
				}
				if(elapsedTime < 0)
				{
					return startValue;
				}
				else
				{
					float value = endValue - startValue;
					// The lowest direction bit wins, e.g. flags 0x3 ease in; with none of 0x1,
					// 0x2, 0x4 set the code falls through to startValue.
					if((easingFlags & 0x1) != 0)
					{
						return easing.easeIn(elapsedTime, startValue, value, duration);
					}
					else if((easingFlags & 0x2) != 0)
					{
						return easing.easeOut(elapsedTime, startValue, value, duration);
					}
					else if((easingFlags & 0x4) != 0)
					{
						return easing.easeInOut(elapsedTime, startValue, value, duration);
					}
				}
			}
			return startValue;
		}
		else
		{
			long currentTime = System.currentTimeMillis();
			if(currentTime >= endTime)
			{
				finished = true;
				currentTime = endTime;
			}
			// Distance = v·s + ½·a·s²; e.g. velocity 100 with no acceleration gives 50 after 0.5
			// s, and reaching |endValue − startValue| returns endValue.
			float seconds = (currentTime - startTime) / 1000.0f;
			float value = velocity * seconds + 0.5f * (acceleration * seconds) * seconds;
			if(Math.abs(value) >= Math.abs(endValue - startValue))
			{
				finished = true;
				return endValue;
			}
			else
			{
				return startValue + value;
			}
		}
	}

	/**
	 * Sets range and clock but not easingFlags or finished; setType picks the curve and restarts
	 * the clock.
	 */
	public void start(float startingValue, float endingValue, long useDuration)
	{
		startValue = startingValue;
		endValue = endingValue;
		duration = useDuration;
		startTime = System.currentTimeMillis();
	}


	public void setType(int easeType)
	{
		easingFlags = easeType;
		easing = createEasing(easingFlags);
		startTime = System.currentTimeMillis();
		finished = false;
		useEasing = true;
	}

	public float[] getFrames(int easeType, int framePerSecond)
	{
		easingFlags = easeType;
		easing = createEasing(easingFlags);
		if(easing != null)
		{
			// E.g. duration 500 at 60 fps: count 30 and frameTime ≈ 16.7 ms; frames 1–29 are eased
			// at i × frameTime over 500 ms and the last slot is endValue. A zero duration still
			// yields one frame holding endValue.
			int count = Math.round(duration / 1000.0f * framePerSecond);
			if(count < 1)
			{
				count = 1;
			}
			float frameTime = 1000.0f / framePerSecond;

			float[] result = new float[count];
			for(int i = 1; i < count; i++)
			{
				float value = endValue - startValue;
				if((easingFlags & 0x1) != 0)
				{
					result[i - 1] = easing.easeIn(i * frameTime, startValue, value, count * frameTime);
				}
				else if((easingFlags & 0x2) != 0)
				{
					result[i - 1] = easing.easeOut(i * frameTime, startValue, value, count * frameTime);
				}
				else if((easingFlags & 0x4) != 0)
				{
					result[i - 1] = easing.easeInOut(i * frameTime, startValue, value, count * frameTime);
				}
				else
				{
					result[i - 1] = endValue;
				}
			}
			result[result.length - 1] = endValue;
			return result;
		}
		return null;
	}

	public float finish()
	{
		finished = true;
		return endValue;
	}

	protected Easing createEasing(int easeType)
	{
		// The lowest set curve bit wins, e.g. 0x30 gives BackEasing; with none set it returns
		// null.
		if((easingFlags & 0x10) != 0)
		{
			return new BackEasing();
		}
		else if((easingFlags & 0x20) != 0)
		{
			return new BounceEasing();
		}
		else if((easingFlags & 0x40) != 0)
		{
			return new CircEasing();
		}
		else if((easingFlags & 0x80) != 0)
		{
			return new ElasticEasing();
		}
		else if((easingFlags & 0x100) != 0)
		{
			return new ExpoEasing();
		}
		else if((easingFlags & 0x200) != 0)
		{
			return new LinearEasing();
		}
		else if((easingFlags & 0x400) != 0)
		{
			return new QuintEasing();
		}
		else if((easingFlags & 0x800) != 0)
		{
			return new QuartEasing();
		}
		else
		{
			return null;
		}
	}

	public boolean isFinished()
	{
		return finished;
	}
}
