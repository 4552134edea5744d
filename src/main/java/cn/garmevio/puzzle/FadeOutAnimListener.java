/*
 * Locks the editor while the bottom bar fades out. At start it marks the panel as editing,
 * disables touches on the puzzle view and picks the apply-all button image from tipsShown. At end
 * it makes the bottom bar INVISIBLE, so the bar keeps its space in the layout.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

class FadeOutAnimListener implements Animation.AnimationListener
{
   final PuzzleEditView2 panel;

   FadeOutAnimListener(PuzzleEditView2 panel)
   {
      this.panel = panel;
   }

   @Override
   public void onAnimationStart(Animation animation)
   {
      panel.editing = true;
      panel.puzzleView.setTouchEnabled(false);

      if(panel.tipsShown)
      {
         panel.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
      }
      else
      {
         panel.changeAllButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.choose_effect_all_btn));
      }
   }

   @Override
   public void onAnimationRepeat(Animation animation)
   {

   }

   @Override
   public void onAnimationEnd(Animation animation)
   {
      panel.bottomBar.setVisibility(View.INVISIBLE);
   }
}
