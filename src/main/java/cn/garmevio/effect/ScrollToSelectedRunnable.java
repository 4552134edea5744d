/*
 * Scrolls the effect strip horizontally so that the item at lastChosen moves toward the middle.
 */
package cn.garmevio.effect;

import android.view.View;

class ScrollToSelectedRunnable implements Runnable {
    final ColorItemHandler owner;

    ScrollToSelectedRunnable(ColorItemHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // lastChosen is checked against the child count first. For example, a left edge of 500 in
        // a 720px scroller scrolls to 140, which puts the item's left edge at the middle.
        if(this.owner.owner.owner.lastChosen >= 0 && this.owner.owner.owner.lastChosen < this.owner.owner.owner.effectContainer.getChildCount()) {
            View selected = this.owner.owner.owner.effectContainer.getChildAt(this.owner.owner.owner.lastChosen);
            int width = this.owner.owner.owner.scrollview.getWidth();
            int left = selected.getLeft();
            this.owner.owner.owner.scrollview.smoothScrollTo(left - width / 2, 0);
        }

    }
}
