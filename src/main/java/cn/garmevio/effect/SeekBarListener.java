/*
 * Drives the alpha seek bar. A drag starts an edit session, and progress changes during it switch
 * the UI to its edited state and schedule one update. Releasing the bar cancels that update and
 * applies the final progress to all item effects.
 */
package cn.garmevio.effect;

import android.view.View;
import android.widget.SeekBar;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.Scheduler;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final PuzzleView2 parent;

   SeekBarListener(PuzzleView2 parent) {
      this.parent = parent;
   }

   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Progress set while isEditing is false, as ItemSelectionListener does, skips all of this.
      if(this.parent.isEditing) {
         this.parent.tipsShown = false;
         this.parent.isOriginal = false;
         this.parent.centerImageView.setImageDrawable(this.parent.getResources().getDrawable(R.drawable.choose_effect_all_btn));
         this.parent.alphaAllButton.setVisibility(View.VISIBLE);
         this.parent.alphaAllButton.setImageDrawable(this.parent.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
         // selectedFrame holds the id returned by Scheduler.schedule, and a negative value means
         // nothing is scheduled, so a drag schedules at most once.
         if(this.parent.selectedFrame < 0) {
            this.parent.selectedFrame = Scheduler.schedule(this.parent.utilsListener, 500);
         }
      }

   }

   public void onStartTrackingTouch(SeekBar seekBar) {
      if(!this.parent.isEditing) {
         this.parent.isEditing = true;
      }

   }

   public void onStopTrackingTouch(SeekBar seekBar) {
      if(this.parent.isEditing) {
         // Cancelling resets the id to -1 so the next drag can schedule again.
         if(this.parent.selectedFrame >= 0) {
            Scheduler.cancel(this.parent.selectedFrame);
            this.parent.selectedFrame = -1;
            Logger.debug("Timer", "stop");
         }

         // The final value is applied even if nothing was scheduled; isEditing stays true after
         // release.
         int selected = this.parent.selectedIndex;
         this.parent.picView.setAllItemEffects(selected, this.parent.alphaSeekBar.getProgress());
      }

   }
}
