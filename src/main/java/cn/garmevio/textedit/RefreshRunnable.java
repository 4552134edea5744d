/*
 * Opens the text input popup for one item on the main thread. The bottom-area screenshot becomes
 * the panel background, then the style, text and focus are applied before the keyboard is
 * requested.
 */
package cn.garmevio.textedit;

import android.view.View;

class RefreshRunnable implements Runnable {
	final PuzzleTextView owner;
	private final TextItem2 textInfo;

	RefreshRunnable(PuzzleTextView puzzleTextView, TextItem2 textInfo) {
		owner = puzzleTextView;
		this.textInfo = textInfo;
	}

	@Override
	public void run() {
		// Captured while the popup is still hidden, so the screenshot shows the page beneath it.
		owner.cachedBitmap = owner.captureBottomArea();
		owner.inputView.setContainer2Bg(owner.cachedBitmap);
		owner.inputView.applyStyle(textInfo);
		owner.inputView.setText(textInfo.text);
		owner.inputView.focusInput();
		owner.selectorLayout.setVisibility(View.VISIBLE);
		owner.inputView.onRelease();
		owner.showKeyboard();
	}
}
