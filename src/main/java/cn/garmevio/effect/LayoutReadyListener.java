/*
 * Waits for a layout pass that gives the bottom bar's height, then rebuilds the puzzle with that
 * height plus the bottom margin and notifies the load listener. Unregistering first makes it run
 * once.
 */
package cn.garmevio.effect;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	LayoutReadyListener(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onGlobalLayout() {
		owner.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		owner.canvasHeightAbsolute=owner.bottomBar.getHeight() + owner.bottomMarginPx;
		owner.rebuildPuzzle(owner.pieces, null, true, 0.05f, owner.canvasHeightAbsolute);
		if(owner.loadListener != null) owner.loadListener.onReset();
	}
}
