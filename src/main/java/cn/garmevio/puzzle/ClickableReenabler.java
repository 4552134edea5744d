/*
 * Runnable posted with a delay to make a view clickable again after a click handler disabled it
 * against repeat taps; a null target is ignored.
 */
package cn.garmevio.puzzle;

import android.view.View;

class ClickableReenabler implements Runnable{
    final ClickHandler owner;

    private final View target;

    ClickableReenabler(ClickHandler owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
public void run() {
    if (target != null) {
        target.setClickable(true);
    }
}
}
