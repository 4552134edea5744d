package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slide-up of the colour panel: the panel is GONE until its slide starts.
 */
class ShowPanelListener
	implements android.view.animation.Animation.AnimationListener
{

	final PuzzleView2		host;

	ShowPanelListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		host.colorPanel.setVisibility(View.VISIBLE);
	}
}
