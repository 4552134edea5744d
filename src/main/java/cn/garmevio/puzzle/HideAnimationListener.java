/*
 * At the end of the colour panel's hide animation, it clears choosePanelShown and hides the colour
 * layer. It then posts HideRunnable, so bitmaps are recycled on a later handler turn.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener
	implements android.view.animation.Animation.AnimationListener
{

	final PuzzleView2		host;

	HideAnimationListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		host.choosePanelShown = false;
		host.colorLayer.setVisibility(View.GONE);
		host.handler.post(new HideRunnable(this));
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
