/*
 * Scrolls the effect strip so that the selected thumbnail's left edge sits at the strip's
 * horizontal centre. For example, a child at left 600 in a 400-wide strip scrolls to 400.
 */
package cn.garmevio.puzzle;

import android.view.View;

class ScrollToSelectedRunnable
        implements Runnable
{
    final ThumbnailHandler owner;

    ScrollToSelectedRunnable(ThumbnailHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run()
    {
        // Skipped when nothing is selected or the thumbnail has not been added yet.
        if ((owner.owner.host.lastIndex >= 0) && (owner.owner.host.lastIndex < owner.owner.host.effectListContainer.getChildCount()))
        {
            View selectedView = owner.owner.host.effectListContainer.getChildAt(owner.owner.host.lastIndex);
            int i = owner.owner.host.effectList.getWidth();
            int j = selectedView.getLeft();
            owner.owner.host.effectList.smoothScrollTo(j - i / 2, 0);
        }
    }
}
