/*
 * When the exit animation ends, this hides the preview's first view and then posts an ExitRunnable
 * to the owner's handler with a 50 ms delay, which decides what follows.
 */
package cn.garmevio.share;

import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.log.Logger;

class ExitAnimListener implements Animation.AnimationListener
{
	final PreviewView owner;
	
	ExitAnimListener(PreviewView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		Logger.debug(owner.tag, "exitFirstView()--onAnimationEnd");
		owner.firstView.setVisibility(View.INVISIBLE);
		
		// The follow-up runs on the owner's handler after the hide has been applied, not inside
		// the animation callback.
		owner.handler.postDelayed(new ExitRunnable(this), 50);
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
