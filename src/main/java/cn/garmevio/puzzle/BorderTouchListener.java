/*
 * Passes the scroll view's border callbacks on to the owning selector's pageListener. Reaching the
 * bottom border reports false, any scrolling reports true, and the top border is ignored.
 */
package cn.garmevio.puzzle;

import cn.garmevio.ui.OnBorderTouchListener;

// BorderTouchListener.java: Handles border touch events for EffectSelectorView
class BorderTouchListener
        implements OnBorderTouchListener
{
    final EffectSelectorView owner;

    BorderTouchListener(EffectSelectorView selectorView)
    {
        this.owner = selectorView;
    }

    @Override
    public void onTopBorder() {
    }

    @Override
    public void onBottomBorder()
    {
        // The null check lets border callbacks arrive before setOnPuzzleChangeListener has been
        // called.
        if (this.owner.pageListener != null) {
            this.owner.pageListener.onStateChanged(false);
        }
    }

    @Override
    public void onScrolling()
    {
        if (this.owner.pageListener != null)
            this.owner.pageListener.onStateChanged(true);
    }
}
