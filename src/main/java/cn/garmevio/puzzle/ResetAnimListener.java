/*
 * Listener on the animation that closes the effect panel. At start it shows the bottom bar. At end
 * it returns the control layer, slider, splice row and change-all holder to their resting
 * visibility with animations cleared, and restores busy and touch. It also cancels the thumbnail
 * loader and removes every thumbnail, recycling its bitmaps.
 */
package cn.garmevio.puzzle;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

class ResetAnimListener implements Animation.AnimationListener{
    final PuzzleEditView owner;

    ResetAnimListener(PuzzleEditView owner) {
    this.owner = owner;
}

    @Override
public void onAnimationStart(Animation animation) {
    owner.bottomBar.setVisibility(View.VISIBLE);
}

    @Override
public void onAnimationEnd(Animation animation) {
    owner.puzzleView.setApplyAll(false);
    owner.controlLayer.setVisibility(View.GONE);
    owner.controlLayer.clearAnimation();
    if (owner.sliderPanel.getVisibility() == View.VISIBLE) {
        owner.sliderPanel.setVisibility(View.GONE);
    }
    owner.sliderPanel.clearAnimation();
    if (owner.spliceRow.getVisibility() == View.GONE) {
        owner.spliceRow.setVisibility(View.VISIBLE);
    }
    owner.spliceRow.clearAnimation();
    if (owner.changeAllHolder.getVisibility() == View.VISIBLE) {
        owner.changeAllHolder.setVisibility(View.GONE);
    }
    owner.changeAllHolder.clearAnimation();
    // busy false returns ChildSelectListener to placing the cell menu.
    owner.busy = false;
    owner.puzzleView.setTouchEnabled(true);
    // 第一次是没有在处理的效果渲染的 第二次就肯定在做
    if (owner.makeTask != null &&
            owner.makeTask.getStatus() != AsyncTask.Status.FINISHED) {
        // A running loader is cancelled; in either branch makeTask ends up null.
        owner.makeTask.cancel(true);
        owner.makeTask = null;
    } else {
        owner.makeTask = null;
    }
    // 移除所有子view,防止大图存在内存溢出
    if (owner.effectListContainer != null) {
        // Removal always takes child 0 until none remain, so indices never shift under the loop.
        while (owner.effectListContainer.getChildCount() > 0) {
            ChooseItemView view = (ChooseItemView) owner.effectListContainer.getChildAt(0);
            owner.effectListContainer.removeView(view);
            view.recycleBitmaps();
        }
    }
}

    @Override
public void onAnimationRepeat(Animation animation) {

}
}
