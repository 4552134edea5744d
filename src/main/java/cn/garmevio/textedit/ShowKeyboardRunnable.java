package cn.garmevio.textedit;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
	final PuzzleTextView owner;

	ShowKeyboardRunnable(PuzzleTextView puzzleTextView) {
		owner = puzzleTextView;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && owner.inputView != null) {
			// showSoftInput only shows the keyboard, so a keyboard that is already shown stays
			// visible. It takes the text field that focusInput() focused before this was posted.
			imm.showSoftInput(owner.inputView.getEditText(), InputMethodManager.SHOW_FORCED);
		}
	}
}
