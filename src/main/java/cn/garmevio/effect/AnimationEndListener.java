/*
 * Animation listener that hides the parent's changeTipView with GONE, so it stops taking layout
 * space, once the animation ends; start and repeat events are ignored.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
   final PuzzleView2 parent;

   AnimationEndListener(PuzzleView2 parent) {
      this.parent = parent;
   }

   public void onAnimationEnd(Animation animation) {
      this.parent.changeTipView.setVisibility(View.GONE);
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
