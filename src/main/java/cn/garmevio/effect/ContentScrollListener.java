/*
 * Reacts to each scroll of the layout's BorderScrollView by recomputing which part of the
 * PuzzleView is on screen, then moves the shadow view to follow the content. The visible rectangle
 * is the intersection of the scroll view's drawing rect and the content's hit rect. It is moved
 * into content coordinates, handed to the content view, and the content is redrawn.
 */
package cn.garmevio.effect;

import android.widget.FrameLayout;

import cn.garmevio.log.Logger;
import cn.garmevio.ui.OnScrollListener;
import cn.garmevio.utils.RectUtils;

class ContentScrollListener implements OnScrollListener {
    final ImageScrollLayout owner;

    ContentScrollListener(ImageScrollLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(int dx, int dy, int oldx, int oldy) {
        this.owner.contentView.clampItemPosition();
        this.owner.scrollView.getDrawingRect(this.owner.drawRect);
        this.owner.contentView.getHitRect(this.owner.hitRect);
        this.owner.visibleRect = RectUtils.intersect(this.owner.drawRect, this.owner.hitRect);
        // The content's hit rect starts below the top spacer in scroll coordinates, so the spacer
        // height is subtracted. For example, a visible band of 100..900 with a 40px spacer becomes
        // 60..860 of the content view.
        this.owner.visibleRect.top -= this.owner.topSpacerHeight;
        this.owner.visibleRect.bottom -= this.owner.topSpacerHeight;
        Logger.debug("VIS", "rectDV==>" + this.owner.visibleRect.toShortString());
        this.owner.setVisibleRect(this.owner.visibleRect);
        this.owner.contentView.invalidateView();
        Logger.debug("PAN", "onScroll");
        // Move the shadow along with the scrolled content
        FrameLayout.LayoutParams sp;
        // The shadow's top follows the scroll offset dy until dy passes the content's top, and
        // stays fixed after that. For example, with shadowTop 20 and content top 40, dy 10 gives
        // margin 10, while dy 100 caps at 40 and gives -20.
        if(!this.owner.fitsHeight) {
            int ytop = Math.min(dy, this.owner.contentView.getTop());
            sp = new FrameLayout.LayoutParams(this.owner.shadowView.getWidth(), this.owner.shadowView.getHeight());
            sp.leftMargin = this.owner.shadowView.getLeft();
            sp.topMargin = this.owner.shadowTop - ytop;
            sp.rightMargin = this.owner.shadowView.getRight();
            sp.bottomMargin = this.owner.shadowTop - ytop + this.owner.shadowView.getHeight();
            this.owner.shadowView.setLayoutParams(sp);
            if(ytop == this.owner.contentView.getTop()) {
                // shadowOffset records the margin reached at that stop, and the bottom adjustment
                // below starts from it.
                this.owner.shadowOffset = this.owner.shadowTop - ytop;
            }

            // ybot is how far the drawing rect reaches past the content's bottom. When it is zero
            // or more, the shadow is lifted from shadowOffset by that amount.
            int ybot = this.owner.drawRect.bottom - this.owner.hitRect.bottom;
            if(ybot >= 0) {
                sp = new FrameLayout.LayoutParams(this.owner.shadowView.getWidth(), this.owner.shadowView.getHeight());
                sp.leftMargin = this.owner.shadowView.getLeft();
                sp.topMargin = this.owner.shadowOffset - ybot;
                sp.rightMargin = this.owner.shadowView.getRight();
                sp.bottomMargin = this.owner.shadowOffset - ybot + this.owner.shadowView.getHeight();
                this.owner.shadowView.setLayoutParams(sp);
            }
        } else {
            // When the content fits, the shadow moves up one pixel for each scrolled pixel,
            // starting from shadowTop.
            sp = new FrameLayout.LayoutParams(this.owner.shadowView.getWidth(), this.owner.shadowView.getHeight());
            sp.leftMargin = this.owner.shadowView.getLeft();
            sp.topMargin = this.owner.shadowTop - dy;
            sp.rightMargin = this.owner.shadowView.getRight();
            sp.bottomMargin = this.owner.shadowTop - dy + this.owner.shadowView.getHeight();
            this.owner.shadowView.setLayoutParams(sp);
        }

    }
}
