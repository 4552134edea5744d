package cn.garmevio.effect;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 显示键盘
 */
class ShowKeyboardRunnable implements Runnable {

    final /* synthetic */ PuzzleEditView owner;

    ShowKeyboardRunnable(PuzzleEditView puzzleEditView) {
        this.owner = puzzleEditView;
    }

    @Override
    public void run() {
        //从系统服务获取输入法管理器
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard call is then skipped.
        if (imm != null && owner.textInputView != null) {
            // Only shows, so a keyboard that is already up stays up; it takes the focused field.
            imm.showSoftInput(owner.textInputView.getEditText(), InputMethodManager.SHOW_FORCED);
        }
    }
}
