/*
 * One-shot layout listener: once the bottom bar is measured it unregisters itself, sets sizeMode
 * to bar height plus layoutPadding, and rebuilds the puzzle view with no thumbnails before
 * notifying loadListener.
 */
package cn.garmevio.puzzle;

import android.view.ViewTreeObserver;

class LayoutReadyHideListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final PuzzleEditView owner;

    LayoutReadyHideListener(PuzzleEditView owner) {
    this.owner = owner;
}

    @Override
public void onGlobalLayout() {
    owner.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    owner.sizeMode = owner.bottomBar.getHeight() + owner.layoutPadding;
    owner.initPuzzleView(owner.photoInfos, null, true, 0.05f, owner.sizeMode);
    if (owner.loadListener != null) {
        owner.loadListener.onReset();
    }
}
}
