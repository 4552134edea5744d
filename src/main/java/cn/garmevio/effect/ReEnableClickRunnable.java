/*
 * Posted 1500 ms after the color button is disabled, to make it clickable again; the outer
 * reference is kept but is not read.
 */
package cn.garmevio.effect;

import android.view.View;

class ReEnableClickRunnable implements Runnable {
    final EffectPanelClickListener outer;
    
    private final View target;
    
    ReEnableClickRunnable(EffectPanelClickListener outer, View target) {
        this.outer = outer;
        this.target = target;
    }
    
    @Override
    public void run() {
        if(target != null)
            target.setClickable(true);
    }
}
