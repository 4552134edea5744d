package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class BackPanelHideListener implements Animation.AnimationListener
{
	final /* synthetic */ PuzzleEditView owner;

	BackPanelHideListener(PuzzleEditView puzzleEditView)
	{
		this.owner = puzzleEditView;
	}

	/**
	 * Bitmaps are recycled in a later post, after the panel is hidden and this callback has
	 * returned.
	 */
	public void onAnimationEnd(Animation anim)
	{
		this.owner.templateSelectShown = false;
		this.owner.bottomPanel.setVisibility(View.GONE);
		this.owner.mainHandler.post(new HideRunnable(this));
	}

	public void onAnimationRepeat(Animation anim)
	{
	}

	public void onAnimationStart(Animation anim)
	{
	}
}
