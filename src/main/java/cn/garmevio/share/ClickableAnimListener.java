/*
 * Animation listener that makes the owning preview's back button clickable once the attached
 * animation finishes; the repeat and start callbacks do nothing.
 */
package cn.garmevio.share;

import android.view.animation.Animation;

class ClickableAnimListener implements Animation.AnimationListener
{
	final PreviewView owner;
	
	ClickableAnimListener(PreviewView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.backButton.setClickable(true);//退出按钮可以点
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
