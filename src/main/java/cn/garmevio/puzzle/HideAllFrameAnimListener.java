package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slide-out of the change-all frame when the alpha slider opens.
 */
class HideAllFrameAnimListener implements Animation.AnimationListener
{
	final ThumbClickListener thumbListener;

	HideAllFrameAnimListener(ThumbClickListener thumbListener)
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
		thumbListener.panel.changeAllFrame.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
