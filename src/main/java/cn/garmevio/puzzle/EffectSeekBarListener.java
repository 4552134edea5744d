/*
 * Drives the edit view's alpha seek bar: a touch marks a pending load, each progress change resets
 * the all-buttons and schedules the image listener once after 500 ms, and releasing the bar
 * cancels that run and applies the bar's progress as alpha to the selected effect.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.widget.SeekBar;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.utils.Scheduler;

class EffectSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final PuzzleEditView owner;

	EffectSeekBarListener(PuzzleEditView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(owner.hasPendingLoad){
			owner.tipsShown = false;
			owner.originalSelected = false;
			owner.changeAllBtn.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
			owner.allBtn.setVisibility(View.VISIBLE);
			owner.allBtn.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
			// A negative pendingIndex means nothing is scheduled, so one drag queues at most one
			// run.
			if(owner.pendingIndex < 0){
				owner.pendingIndex = Scheduler.schedule(owner.imageListener, 500);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		if(!owner.hasPendingLoad){
			owner.hasPendingLoad = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if(owner.hasPendingLoad){
			if(owner.pendingIndex >= 0){
				Scheduler.cancel(owner.pendingIndex);
				owner.pendingIndex = -1;
			}
			int index = owner.selectedIndex;
			owner.puzzleView.setEffectAlpha(index, owner.alphaSeekBar.getProgress());
		}
	}
}
