package cn.garmevio.effect;

import cn.garmevio.utils.TickListener;

class ImageTickHandler implements TickListener {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	ImageTickHandler(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onTick() {
		// The index is read at tick time, so the value goes to whichever item is selected then.
		int index=owner.selectedIndex;
		owner.puzzleView.updateItem(index, owner.alphaSeekBar.getProgress());
	}
}
