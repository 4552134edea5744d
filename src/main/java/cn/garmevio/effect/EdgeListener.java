/*
 * Forwards the scroll view's border events to the layout's ToggleListener: reaching the bottom
 * border sends false, scrolling sends true, and the top border does nothing. Both calls are
 * skipped while no listener is set.
 */
package cn.garmevio.effect;

import cn.garmevio.ui.OnBorderTouchListener;

class EdgeListener implements OnBorderTouchListener {
    final ImageScrollLayout owner;

    EdgeListener(ImageScrollLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onTopBorder() {
    }

    @Override
    public void onBottomBorder() {
        if(this.owner.toggleListener != null) {
            this.owner.toggleListener.onToggle(false);
        }

    }

    @Override
    public void onScrolling() {
        if(this.owner.toggleListener != null) {
            this.owner.toggleListener.onToggle(true);
        }

    }
}
