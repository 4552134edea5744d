/*
 * Records the located item's index, data and rect on the editor and forwards them to the
 * open-editor listener; nothing is stored when that listener is null.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

class SelectionCallback implements RectCallback {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	SelectionCallback(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onItemRect(int index, ItemData data, Rect rect) {
		if(owner.jpOpenETListener != null) {
			owner.selectedPieceIndex=index;
			owner.puzzleData=data;
			owner.templateRect=rect;
			owner.jpOpenETListener.onItemLocated(index, data, rect);
		}
	}
}
