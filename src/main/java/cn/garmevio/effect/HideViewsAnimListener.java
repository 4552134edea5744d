/*
 * When the menu slides out, this hides both the menu layout and the apply-all panel.
 * StyleClickListener attaches it when it opens the alpha slider.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class HideViewsAnimListener implements Animation.AnimationListener {
    final StyleClickListener outer;
    
    HideViewsAnimListener(StyleClickListener outer) {
        this.outer = outer;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        outer.owner.menuLayout.setVisibility(View.GONE);
        outer.owner.changeAllPanel.setVisibility(View.GONE);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    
    }
}
