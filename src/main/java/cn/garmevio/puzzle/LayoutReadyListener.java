/*
 * Removes itself on the first layout pass, so later layouts don't re-init the view. It matches
 * LayoutReadyHideListener except that it passes the stored thumbnails and false to initPuzzleView.
 * sizeMode is bar height plus padding, e.g. 120 + 20 = 140.
 */
package cn.garmevio.puzzle;

import android.view.ViewTreeObserver;

/**
 * Initializes the PuzzleView with panel height offset after the bottom bar is measured.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PuzzleEditView owner;

    private final ImageItem[] thumbs;

    LayoutReadyListener(PuzzleEditView owner,
            ImageItem[] thumbs
    ) {
        this.owner = owner;
        this.thumbs = thumbs;
    }

    @Override
    public void onGlobalLayout() {
        owner.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.sizeMode = owner.bottomBar.getHeight() + owner.layoutPadding;
        owner.initPuzzleView(owner.photoInfos, thumbs, false,
                0.05f, owner.sizeMode);
        if (owner.loadListener != null) {
            owner.loadListener.onReset();
        }
    }
}
