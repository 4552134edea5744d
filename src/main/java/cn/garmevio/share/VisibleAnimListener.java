/*
 * Animation listener that makes the preview's back button visible when the attached animation
 * ends, so the exit control appears only after the preview has played; its other callbacks are
 * empty.
 */
package cn.garmevio.share;

import android.view.View;
import android.view.animation.Animation;

class VisibleAnimListener implements Animation.AnimationListener
{
	final PreviewView owner;
	
	VisibleAnimListener(PreviewView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.backButton.setVisibility(View.VISIBLE);//预览完毕可以点击退出按钮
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
