/*
 * Routes clicks from the top bar, the bottom bar and the popup layer to editor actions. Each check
 * compares the clicked view by identity against an editor field.
 */
package cn.garmevio.textedit;

import android.view.View;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

class ButtonClickListener implements View.OnClickListener {
	final PuzzleTextView editor;

	ButtonClickListener(PuzzleTextView puzzleView) {
		editor = puzzleView;
	}

	@Override
	public void onClick(View v) {
		if (v == editor.backButton) {
			editor.recycleBitmaps();
			MainActivity.instance.onBackPressed();
		}
		if (v == editor.saveButton) {
			// isSaving blocks a second save while one is pending; it is set only after startSave
			// returns, and nothing in this listener clears it.
			if (!editor.isSaving) {
				editor.recycleBitmaps();
				editor.startSave();
				editor.isSaving = true;
			}
		}
		if (v == editor.wordButton || v == editor.addTextButton || v == editor.spliceButton) {
			if (!editor.isSplitMode) {
				editor.drawView.canvas.addTextAt("你好·时光", editor.bitmapWidth / 6, editor.bitmapHeight / 6);
			} else {
				// In split mode the new text goes one sixth of a screen below the current scroll
				// position; e.g. scrollY 900 and a 1800 px screen give y = 900 + 300 = 1200.
				editor.drawView.canvas.addTextAt("你好·时光", editor.bitmapWidth / 6, (float) editor.drawView.scrollView.getScrollY() + ScreenUtils.getScreenHeight() / 6);
			}
			editor.drawView.canvas.refresh();
		}
		if (v == editor.selectorLayout) {
			// Tapping the layer outside the panel while the input is empty drops the canvas item
			// that is currently selected, before the panel hides.
			if (editor.inputView.getTextString().equals("")) {
				editor.drawView.canvas.removeCurrent();
			}
			editor.selectorLayout.setVisibility(View.GONE);
			editor.refreshPreview();
			Logger.debug("zero", " mSelectorLayout还原移动动画");
			editor.restorePosition();
		}
	}
}
