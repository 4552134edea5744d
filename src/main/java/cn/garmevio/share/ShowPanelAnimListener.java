package cn.garmevio.share;

import android.view.animation.Animation;

import cn.garmevio.log.Logger;

/**
 * End of the share panel's slide-in. showSharePanel has already made the panel visible and its
 * buttons clickable before the slide, so the end is only logged.
 */
class ShowPanelAnimListener implements Animation.AnimationListener
{
	final PreviewView owner;

	ShowPanelAnimListener(PreviewView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		Logger.debug(owner.tag, "showSharePanel()--onAnimationEnd");
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
