package cn.garmevio.effect;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard once the text input has been closed; ShowKeyboardRunnable opened it.
 */
class ReloadRunnable implements Runnable {

    final PuzzleEditView owner;

    ReloadRunnable(PuzzleEditView puzzleEditView) {
        this.owner = puzzleEditView;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(owner.getWindowToken(), 0);
        }
    }
}
