/*
 * When the alpha panel's slide-out ends, this sets the panel to GONE and clears its animation. The
 * back button in EffectPanelClickListener attaches it.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class HidePanelAnimListener implements Animation.AnimationListener {
    final EffectPanelClickListener outer;
    
    HidePanelAnimListener(EffectPanelClickListener outer) {
        this.outer = outer;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        outer.owner.alphaLayout.setVisibility(View.GONE);
        outer.owner.alphaLayout.clearAnimation();
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    
    }
}
