/*
 * Posted with a delay to make a briefly disabled button clickable again; the outer reference is
 * kept but is not read.
 */
package cn.garmevio.effect;

import android.view.View;

class EnableClickRunnable implements Runnable {
    final EffectPanelClickListener outer;
    
    private final View target;
    
    EnableClickRunnable(EffectPanelClickListener outer, View target) {
        this.outer = outer;
        this.target = target;
    }
    
    @Override
    public void run() {
        if(target != null)
            target.setClickable(true);
    }
}
