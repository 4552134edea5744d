/*
 * Reacts to a fade-out of the owner's bottom bar. At start it sets changeAllVisible, turns off
 * picView's setCanDown, and picks the center button image from tipsShown.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

import com.phpshop.universal.postermaster.R;

class FadeOutAnimListener implements Animation.AnimationListener {
    final PuzzleView2 owner;
    
    FadeOutAnimListener(PuzzleView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        owner.bottomBar.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        owner.changeAllVisible = true;
        owner.picView.setCanDown(false);
        if(owner.tipsShown) {
            // 切换全部效果按钮
            owner.centerImageView.setImageResource(R.drawable.choose_change_all_effect_button_no);
        } else {
            //添加全部效果按钮
            owner.centerImageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.choose_effect_all_btn));
        }
        
    }
}
