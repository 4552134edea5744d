/*
 * Drives effect alpha from the seek bar, gated by owner.inited. inited is set when the user starts
 * dragging and cleared elsewhere before any programmatic setProgress, so only user drags count.
 * While the user drags, the button images reset and a single delayed imageCallback is scheduled.
 * On release, that callback is cancelled and setAllEffects applies the final progress to the
 * selected index.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.widget.SeekBar;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.Scheduler;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PuzzleEditView2 owner;

    SeekBarListener(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (owner.inited) {
            owner.tipsShown = false;
            owner.originalSelected = false;
            owner.changeAllButton.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
            owner.allButton.setVisibility(View.VISIBLE);
            owner.allButton.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
            // A curItem below zero means no callback is pending, so a burst of progress events
            // schedules only one, after 500.
            if (owner.curItem < 0) {
                owner.curItem = Scheduler.schedule(owner.imageCallback, 500);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
        if (!owner.inited) {
            owner.inited = true;
        }
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        if (owner.inited) {
            int index;

            if (owner.curItem >= 0) {
                Scheduler.cancel(owner.curItem);
                owner.curItem = -1;
                Logger.debug("Timer", "stop");
            }

            // setAllEffects runs once with the release value, whether or not the scheduled
            // callback ever fired.
            index = owner.selectedIndex;
            owner.puzzleView.setAllEffects(index, owner.alphaSeekBar.getProgress());
        }
    }
}
