/*
 * Same one-shot layout wait as LayoutReadyListener, but rebuilds the puzzle from the tile array
 * given at construction and passes false where that listener passes true with null items.
 */
package cn.garmevio.effect;

import android.view.ViewTreeObserver;

class LayoutReadyWithItems implements ViewTreeObserver.OnGlobalLayoutListener {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	private final TileInfo[] items;

	LayoutReadyWithItems(PuzzleEditView2 owner,  TileInfo[] items) {
		this.owner=owner;
		this.items=items;
	}

	@Override
	public void onGlobalLayout() {
		// Unregistering before rebuilding keeps later layout passes from triggering another
		// rebuild.
		owner.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		owner.canvasHeightAbsolute=owner.bottomBar.getHeight() + owner.bottomMarginPx;
		owner.rebuildPuzzle(owner.pieces, items, false, 0.05f, owner.canvasHeightAbsolute);
		if(owner.loadListener != null) owner.loadListener.onReset();
	}
}
