/*
 * Forwards cell-rect events to jpOpenListener after storing the index, template and rect on the
 * editor; with no listener set, nothing is stored.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;

class PageChangeForwarder implements OnItemRectListener{
    final PuzzleEditView owner;

    PageChangeForwarder(PuzzleEditView owner) {
    this.owner = owner;
}

    @Override
    public void onItemRect(int index, Template layout, Rect rect) {
        if (owner.jpOpenListener != null) {
            owner.currentIndex = index;
            owner.layoutData = layout;
            owner.cropRect = rect;
            owner.jpOpenListener.onItemRect(index, layout, rect);
        }
    }
}
