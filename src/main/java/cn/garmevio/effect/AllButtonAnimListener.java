/*
 * Reacts to the slide-in of the panel that holds the apply-to-all button. At start it picks the
 * center button image from the owner's tipsShown flag; at end it scrolls the style strip toward
 * the pending effect cell and then shows the change tips. It reaches all of its state through the
 * click listener's owner.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.anim.AnimationUtils2;

import com.phpshop.universal.postermaster.R;

class AllButtonAnimListener implements Animation.AnimationListener {
    final EffectPanelClickListener outer;
    
    AllButtonAnimListener(EffectPanelClickListener outer) {
        this.outer = outer;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // The bounds check skips scrolling when pendingIndex is -1 or past the last child, for
        // example after the strip has been emptied.
        if(outer.owner.pendingIndex >= 0 && outer.owner.pendingIndex < outer.owner.styleContainer.getChildCount()) {
            View view = outer.owner.styleContainer.getChildAt(outer.owner.pendingIndex);
            // The target is the cell's left edge minus half the scroller width. A cell at left 600
            // in a 480-wide scroller scrolls to 600 - 240 = 360, which puts its left edge at the
            // viewport center.
            int scrollCenter = outer.owner.styleScroll.getWidth() / 2;
            int halfWidth = view.getLeft();
            outer.owner.styleScroll.smoothScrollTo(halfWidth - scrollCenter, 0);
        }
        // 显示底部的拼效果文字提示
        outer.owner.showChangeTips();
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        if(outer.owner.tipsShown) {
            // 切换全部效果按钮
            outer.owner.centerImageView.setImageResource(R.drawable.choose_change_all_effect_button_no);
        } else {
            //添加全部效果按钮
            outer.owner.centerImageView.setVisibility(View.VISIBLE);
            outer.owner.centerImageView.setImageDrawable(outer.owner.getResources()
                    .getDrawable(R.drawable.choose_effect_all_btn));
            Animation loadingAnim = outer.owner.alphaLoadingImage.getAnimation();
            // If the alpha panel's spinner is still running, the center spinner is started as
            // well, so both show the same work in progress.
            if(loadingAnim != null && !loadingAnim.hasEnded()) {
                AnimationUtils2.rotateInfinite(outer.owner.loadingImageView, 250, null);
            }
        }
    }
}
