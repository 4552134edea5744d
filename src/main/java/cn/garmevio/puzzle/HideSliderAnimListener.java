/*
 * Hides the effect list and the apply-all frame when their slide-out ends, leaving the alpha
 * slider that ThumbClickListener slides in. Start and repeat do nothing.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class HideSliderAnimListener implements Animation.AnimationListener
{
	final ThumbClickListener thumbListener;

	HideSliderAnimListener(ThumbClickListener thumbListener)
	{
		this.thumbListener = thumbListener;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		thumbListener.panel.effectListLayout.setVisibility(View.GONE);
		thumbListener.panel.changeAllFrame.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}
}
