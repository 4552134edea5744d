/*
 * Handles the animation that closes the effect panel. At start it shows the bottom bar and calls
 * hideTips(false). At end it restores touch on picView, hides the bottom and alpha panels, shows
 * the menu, hides the apply-all panel and clears their animations. It then resets
 * changeAllVisible, cancels the thumbnail task and empties the style strip, repeating the teardown
 * that EffectPanelClickListener performs before opening the panel.
 */
package cn.garmevio.effect;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

class PanelAnimListener2 implements Animation.AnimationListener {
    final PuzzleView2 owner;
    
    PanelAnimListener2(PuzzleView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.picView.setInterceptTouch(false);
        owner.bottomPanel.setVisibility(View.GONE);
        owner.bottomPanel.clearAnimation();
        
        if(owner.alphaLayout.getVisibility() == View.VISIBLE) {
            owner.alphaLayout.setVisibility(View.GONE);
        }
        owner.alphaLayout.clearAnimation();
        
        if(owner.menuLayout.getVisibility() == View.GONE) {
            owner.menuLayout.setVisibility(View.VISIBLE);
        }
        owner.menuLayout.clearAnimation();
        
        if(owner.changeAllPanel.getVisibility() == View.VISIBLE) {
            owner.changeAllPanel.setVisibility(View.GONE);
        }
        owner.changeAllPanel.clearAnimation();
        owner.changeAllVisible = false;
        owner.picView.setCanDown(true);
        
        // task is cleared in both branches, so the next opening of the panel always starts a new
        // ColorThumbsTask.
        if(owner.task != null && owner.task.getStatus() != AsyncTask.Status.FINISHED) {
            owner.task.cancel(true);
            owner.task = null;
        } else {
            owner.task = null;
        }
        
        if(owner.styleContainer != null) {
            // Each cell is removed before its bitmaps are recycled, the same order used when the
            // panel opens.
            while(owner.styleContainer.getChildCount() > 0) {
                EffectItemView item = (EffectItemView) owner.styleContainer.getChildAt(0);
                owner.styleContainer.removeView(item);
                item.recycleBitmaps();  // 释放item中的bitmap
            }
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        owner.bottomBar.setVisibility(View.VISIBLE);
        owner.hideTips(false);
    }
}
