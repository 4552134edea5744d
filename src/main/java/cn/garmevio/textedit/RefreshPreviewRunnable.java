package cn.garmevio.textedit;

/**
 * Posted by PuzzleTextView.refreshPreview after an edit of the selected text: redraws the texts on
 * the photo once the current event has finished.
 */
class RefreshPreviewRunnable implements Runnable {
	final PuzzleTextView owner;

	RefreshPreviewRunnable(PuzzleTextView puzzleTextView) {
		owner = puzzleTextView;
	}

	@Override
	public void run() {
		owner.drawView.canvas.refresh();
	}
}
