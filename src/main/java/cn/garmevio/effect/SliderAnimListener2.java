/*
 * Runs when the alpha slider panel starts sliding up. It sets the seek bar to the picture's
 * current alpha and chooses the apply-all button image from tipsShown, matching the spinner state
 * of the center button.
 */
package cn.garmevio.effect;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.anim.AnimationUtils2;

import com.phpshop.universal.postermaster.R;

class SliderAnimListener2 implements Animation.AnimationListener {
    final StyleClickListener outer;
    
    SliderAnimListener2(StyleClickListener outer) {
        this.outer = outer;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
    
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        int progress = outer.owner.picView.getEffectAlpha();
        // Values outside 0 to 100 are ignored, so the seek bar keeps its previous progress.
        if(progress >= 0 && progress <= 100) {
            // 先设置进度
            outer.owner.alphaSeekBar.setProgress(progress);
        }
        
        if(outer.owner.tipsShown) {
            // 切换全部效果按钮
            Drawable background = outer.owner.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
            // An alpha of 75 out of 255 draws the button at about 29% opacity while tipsShown is
            // set.
            background.setAlpha(75);
            outer.owner.alphaAllButton.setImageDrawable(background);
        } else {
            //添加全部效果按钮
            outer.owner.alphaAllButton.setVisibility(View.VISIBLE);
            outer.owner.alphaAllButton.setImageDrawable(outer.owner.getResources().getDrawable(R.drawable.choose_effect_slib_all_btn));
            // If the center spinner is still running, the slider's spinner starts too, so both
            // show the same work in progress.
            Animation loadingAnim = outer.owner.loadingImageView.getAnimation();
            if(loadingAnim != null && !loadingAnim.hasEnded()) {
                AnimationUtils2.rotateInfinite(outer.owner.alphaLoadingImage, 250, null);
            }
        }
    }
}
