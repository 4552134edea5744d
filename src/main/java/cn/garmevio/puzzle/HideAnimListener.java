/*
 * Completes the slider's slide-out. When the animation ends the slider layout is set GONE and its
 * animation cleared, so no finished animation stays attached to it.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class HideAnimListener implements Animation.AnimationListener
{
	final EffectClickListener clickListener;

	HideAnimListener(EffectClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		clickListener.panel.sliderLayout.setVisibility(View.GONE);
		clickListener.panel.sliderLayout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}
}
