package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class ResetAnimationListener
	implements android.view.animation.Animation.AnimationListener
{

	final PuzzleView2		host;

	ResetAnimationListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Clears the panel-shown flag and hides the colour layer; bitmaps are recycled on a later
		// handler turn.
		host.choosePanelShown = false;
		host.colorLayer.setVisibility(View.GONE);
		host.handler.post(new ResetRunnable(this));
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
