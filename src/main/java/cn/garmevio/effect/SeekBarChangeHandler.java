/*
 * Drives the alpha slider. Touching it sets isLoading, each change during a drag resets the
 * change-all state and schedules imageCallback once after 500 ms, and releasing it cancels that
 * pending call and writes the final progress to the selected item.
 */
package cn.garmevio.effect;

import android.view.View;
import android.widget.SeekBar;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.utils.Scheduler;

class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener{
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	SeekBarChangeHandler(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(owner.isLoading) {
			owner.tipsShown=false;
			owner.originalSelected=false;
			owner.changeAllButton.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));

			owner.allEffect.setVisibility(View.VISIBLE);
			owner.allEffect.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
			// Apply the progress after a 500 ms delay
			if(owner.lastSelected < 0) owner.lastSelected=Scheduler.schedule(owner.imageCallback, 500);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(!owner.isLoading) {
			owner.isLoading=true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(owner.isLoading) {
			if(owner.lastSelected >= 0) {
				Scheduler.cancel(owner.lastSelected);
				owner.lastSelected=-1;
			}
			int selectedIndex=owner.selectedIndex;
			owner.puzzleView.updateItem(selectedIndex, owner.alphaSeekBar.getProgress());
		}
	}
}
