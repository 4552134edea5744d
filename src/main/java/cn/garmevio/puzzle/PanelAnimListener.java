/*
 * Listener for the animation that closes the effect editor. At start it shows the bottom bar and
 * hides the tips. At end it undoes what opening the chooser set up: it clears busy and hides the
 * control container, slider and apply-all frame. It also restores the effect list, ends editing
 * and re-enables touches. Finally it cancels an unfinished thumbnail task and empties the
 * thumbnail row, recycling each item's bitmaps.
 */
package cn.garmevio.puzzle;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

class PanelAnimListener implements Animation.AnimationListener
{
	final PuzzleEditView2 panel;

	PanelAnimListener(PuzzleEditView2 panel)
	{
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		panel.bottomBar.setVisibility(View.VISIBLE);
		panel.hideTips(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		panel.puzzleView.setBusy(false);
		panel.controlContainer.setVisibility(View.GONE);
		panel.controlContainer.clearAnimation();

		// Each view is left as the next opening expects: slider gone, effect list visible,
		// apply-all frame gone, with every animation cleared.
		if(panel.sliderLayout.getVisibility() == View.VISIBLE)
			panel.sliderLayout.setVisibility(View.GONE);
		panel.sliderLayout.clearAnimation();

		if(panel.effectListLayout.getVisibility() == View.GONE)
			panel.effectListLayout.setVisibility(View.VISIBLE);
		panel.effectListLayout.clearAnimation();

		if(panel.changeAllFrame.getVisibility() == View.VISIBLE)
			panel.changeAllFrame.setVisibility(View.GONE);
		panel.changeAllFrame.clearAnimation();
		panel.editing = false;
		panel.puzzleView.setTouchEnabled(true);

		// Same cancel as when the chooser opens, so no late thumbnail is added to the emptied row.
		if(panel.makeTask != null && panel.makeTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			panel.makeTask.cancel(true);
			panel.makeTask = null;
		}
		else
			panel.makeTask = null;

		if(panel.effectItemsLayout != null)
		{
			while(panel.effectItemsLayout.getChildCount() > 0)
			{
				ChooseItemView temp = (ChooseItemView) panel.effectItemsLayout.getChildAt(0);
				panel.effectItemsLayout.removeView(temp);

				//把view上的所有bitmap回收
				temp.recycleBitmaps();

			}
		}
	}
}
