/*
 * Drives the closing animation of the bottom effect panel. At the start it shows the bottom bar.
 * At the end it hides the panel and puts the sub-rows back to their resting state: slider and
 * change-all hidden, effect row shown. It then turns touch input back on, cancels any unfinished
 * m_makeTask and empties the thumbnail container.
 */
package cn.garmevio.effect;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

class PanelAnimListener implements Animation.AnimationListener
{
	final PuzzleEditView2 owner;
	
	PanelAnimListener(PuzzleEditView2 puzzleview)
	{
		owner = puzzleview;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.puzzleView.setInterceptTouch(false);
		owner.bottomPanel.setVisibility(View.GONE);
		// Each view's animation is cleared after its visibility changes, so the next time the
		// panel opens those views start with no animation attached.
		owner.bottomPanel.clearAnimation();
		
		if(owner.sliderRow.getVisibility() == View.VISIBLE)
		{
			owner.sliderRow.setVisibility(View.GONE);
		}
		owner.sliderRow.clearAnimation();
		
		if(owner.effectRow.getVisibility() == View.GONE)
		{
			owner.effectRow.setVisibility(View.VISIBLE);
		}
		owner.effectRow.clearAnimation();
		
		if(owner.changeAllLayout.getVisibility() == View.VISIBLE)
		{
			owner.changeAllLayout.setVisibility(View.GONE);
		}
		owner.changeAllLayout.clearAnimation();
		owner.isAnimating = false;
		owner.puzzleView.setCanDown(true);
		
		// cancel(true) may interrupt a task that is still running. The field is cleared in both
		// branches, so a finished task is dropped without being cancelled.
		if(owner.m_makeTask != null && owner.m_makeTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			owner.m_makeTask.cancel(true);
			owner.m_makeTask = null;
		}
		else
		{
			owner.m_makeTask = null;
		}
		
		if(owner.effectContainer != null)
		{
			// Child 0 is removed repeatedly until the container is empty. Each view is detached
			// before its bitmaps are recycled.
			while(owner.effectContainer.getChildCount() > 0)
			{
				EffectItemView view = (EffectItemView)owner.effectContainer.getChildAt(0);
				owner.effectContainer.removeView(view);
				view.recycleBitmaps();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		owner.bottomBar.setVisibility(View.VISIBLE);
	}
}
