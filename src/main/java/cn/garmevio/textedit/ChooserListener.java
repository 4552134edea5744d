/*
 * Handles callbacks from the drawing view: a tap hides the popup, a mode change sets the splice
 * button's visibility, and a selected item opens the text editor after any needed scroll.
 */
package cn.garmevio.textedit;

import android.view.View;

import cn.garmevio.jane.StatisticsHelper;

class ChooserListener implements EditCallback {
	final PuzzleTextView owner;

	ChooserListener(PuzzleTextView puzzleView) {
		owner = puzzleView;
	}

	@Override
	public void onClick() {
		owner.selectorLayout.setVisibility(View.GONE);
		owner.refreshPreview();
	}

	@Override
	public void onModeChanged(int visible) {
		owner.spliceButton.setVisibility(visible);
	}

	@Override
	public void onDataChanged(TextItem2 data) {
		StatisticsHelper.trackEventById("拼图制作/进入编辑文字");
		// Frees the previous panel background before RefreshRunnable captures a new one.
		if (owner.cachedBitmap != null && !owner.cachedBitmap.isRecycled()) {
			owner.cachedBitmap.recycle();
			owner.cachedBitmap = null;
		}
		float offsetY = owner.drawView.computeOffset();
		// A zero offset opens the editor at once. In split mode isAtBottom chooses between an
		// animated slide and jumping the scroll view straight to the offset; otherwise the view
		// always slides.
		if (offsetY == 0) {
			owner.applyText(data);
		} else {
			if (owner.isSplitMode) {
				owner.canScroll = owner.drawView.isAtBottom(offsetY);
				if (owner.canScroll) {
					owner.scrollAndRun(offsetY, data);
				} else {
					owner.drawView.setScollViewY(offsetY);
					owner.applyText(data);
				}
			} else {
				owner.scrollAndRun(offsetY, data);
			}
		}
	}
}
