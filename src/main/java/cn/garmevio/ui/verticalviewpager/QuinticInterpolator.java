/*
 * Eases out with 1 + (t - 1)^5; for example, input 0.5 gives 1 - 0.03125 = 0.96875.
 */
package cn.garmevio.ui.verticalviewpager;

import android.view.animation.Interpolator;

class QuinticInterpolator
		implements Interpolator
{
	public float getInterpolation(float input)
	{
		float f = input - 1.0F;
		return 1.0F + f * (f * (f * (f * f)));
	}
}
