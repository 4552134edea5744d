/*
 * Listener for the animation that hides the bottom bar. At start it marks the editor busy, blocks
 * touches on the puzzle view and resets the change-all icon to grey or colour according to
 * tipsShown. At end it makes the bar INVISIBLE.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

class LayoutHideListener implements Animation.AnimationListener{
    final PuzzleEditView owner;

    LayoutHideListener(PuzzleEditView owner) {
    this.owner = owner;
}

    @Override
public void onAnimationStart(Animation animation) {
    owner.busy = true;
    owner.puzzleView.setTouchEnabled(false);
    if (owner.tipsShown) {
        owner.changeAllBtn
                .setImageResource(R.drawable.choose_change_all_effect_button_no);// 重置到灰色
    } else {
        owner.changeAllBtn.setImageDrawable(owner.getResources().getDrawable(
                R.drawable.choose_effect_all_btn));// 重置到彩色
    }
}

    @Override
public void onAnimationEnd(Animation animation) {
    owner.bottomBar.setVisibility(View.INVISIBLE);
}

    @Override
public void onAnimationRepeat(Animation animation) {

}
}
