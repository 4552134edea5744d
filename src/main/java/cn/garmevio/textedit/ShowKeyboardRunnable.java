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
		if (imm != null) {
			// toggleSoftInput flips the keyboard state, so a keyboard that is already shown gets
			// hidden.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
