/*
 * Animation listener that hides the owner's tips image once an animation ends; start and repeat
 * events are ignored.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndHider implements Animation.AnimationListener {

    final PuzzleEditView2 owner;

    AnimationEndHider(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    public void onAnimationEnd(Animation animation) {
        // GONE also frees the space the tip took in the layout.
        owner.tipsImage.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
