/*
 * On every scroll of the selector's scroll view, this recomputes which part of the puzzle is
 * visible, passes that rect to the puzzle and redraws it. It then moves the shadow view by
 * replacing its layout params. With isFixed, the shadow tracks the scroll offset directly.
 * Otherwise it stops at the panel's top, and once the panel's bottom scrolls into view it is
 * lifted by the overflow.
 */
package cn.garmevio.puzzle;

import android.widget.FrameLayout;

import cn.garmevio.log.Logger;
import cn.garmevio.ui.OnScrollListener;
import cn.garmevio.utils.RectUtils;

//SelectorScrollListener.java: Handles scroll events for EffectSelectorView
class SelectorScrollListener
        implements OnScrollListener
{
    final EffectSelectorView selector;

    SelectorScrollListener(EffectSelectorView selectorView)
    {
        this.selector = selectorView;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop)
    {
        this.selector.thumbList.clampOffset();
        this.selector.scrollView.getDrawingRect(this.selector.visibleRect);
        this.selector.thumbList.getHitRect(this.selector.hitRect);
        // The intersection of the viewport and the panel's hit rect is the part of the panel
        // currently shown. It is then shifted up by scrollState.
        this.selector.drawRect = RectUtils.intersect(this.selector.visibleRect, this.selector.hitRect);
        this.selector.drawRect.top -= this.selector.scrollState;
        this.selector.drawRect.bottom -= this.selector.scrollState;
        Logger.debug("VIS", "rectDV==>" + this.selector.drawRect.toShortString());
        this.selector.setDrawRect(this.selector.drawRect);
        this.selector.thumbList.invalidateView();
        Logger.debug("PAN", "onScroll");
        if (!this.selector.isFixed)
        {
            // Taking the smaller of the scroll top and the panel top stops the shadow once
            // scrolling passes the panel top. For example, with panel top 50 and baseTop 80, a
            // scroll top of 20 gives a margin of 60, while a scroll top of 120 stays at 30.
            int min = Math.min(top, this.selector.thumbList.getTop());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.selector.shadowView.getWidth(), this.selector.shadowView.getHeight());
            layoutParams.leftMargin = this.selector.shadowView.getLeft();
            layoutParams.topMargin = (this.selector.baseTop - min);

            layoutParams.rightMargin = this.selector.shadowView.getRight();
            layoutParams.bottomMargin = (this.selector.baseTop - min + this.selector.shadowView.getHeight());
            this.selector.shadowView.setLayoutParams(layoutParams);
            // lastTop is recorded only after the panel top has been reached, for use in the bottom
            // case below.
            if (min == this.selector.thumbList.getTop()) {
                this.selector.lastTop = (this.selector.baseTop - min);
            }
            // overflow is how far the viewport's bottom lies beyond the panel's bottom. When it is
            // 0 or more, the shadow moves up by that amount from lastTop.
            int overflow = this.selector.visibleRect.bottom - this.selector.hitRect.bottom;
            if (overflow >= 0)
            {
                layoutParams = new FrameLayout.LayoutParams(this.selector.shadowView.getWidth(), this.selector.shadowView.getHeight());
                layoutParams.leftMargin = this.selector.shadowView.getLeft();
                layoutParams.topMargin = (this.selector.lastTop - overflow);
                layoutParams.rightMargin = this.selector.shadowView.getRight();
                layoutParams.bottomMargin = (this.selector.lastTop - overflow + this.selector.shadowView.getHeight());
                this.selector.shadowView.setLayoutParams(layoutParams);
            }
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.selector.shadowView.getWidth(), this.selector.shadowView.getHeight());
        layoutParams.leftMargin = this.selector.shadowView.getLeft();
        layoutParams.topMargin = (this.selector.baseTop - top);
        layoutParams.rightMargin = this.selector.shadowView.getRight();
        layoutParams.bottomMargin = (this.selector.baseTop - top + this.selector.shadowView.getHeight());
        this.selector.shadowView.setLayoutParams(layoutParams);
    }
}
