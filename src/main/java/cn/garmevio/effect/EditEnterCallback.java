/*
 * Opens text input for a located puzzle item, first shifting the puzzle view up when getShiftRatio
 * is nonzero, and rebuilds GlobalState from template data on reset. The animated path reaches
 * showTextInput later, through EditEnterAnimEndListener and then EditEnterAnimEndRunnable.
 */
package cn.garmevio.effect;

import android.graphics.Rect;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.StatisticsHelper;

class EditEnterCallback implements ItemLayoutCallback
{
	final /* synthetic */ PuzzleEditView owner;

	EditEnterCallback(PuzzleEditView puzzleEditView)
	{
		this.owner = puzzleEditView;
	}

	public void onItemLocated(int index, ItemData item, Rect bounds) {
		StatisticsHelper.trackEventById("拼图制作/进入编辑文字");
		// Acts only while overlayLayout is GONE, so locating an item during text input opens
		// nothing.
		if (this.owner.overlayLayout.getVisibility() == View.GONE) {
			if ((this.owner.bgBitmap != null) && (!this.owner.bgBitmap.isRecycled())) {
				this.owner.bgBitmap.recycle();
				this.owner.bgBitmap = null;
			}

			// The shift is a ratio of the puzzle view's height; a ratio of 0.25 on an 800-pixel
			// view means 200 pixels.
			float distance = ((PuzzleEditView2) this.owner.editorView).getShiftRatio();
			if (distance != 0.0F) {
				// pendingReset keeps whether the slide was possible. TextInputCallback.onShow and
				// the overlay tap animate back only when it is true.
				this.owner.pendingReset = ((PuzzleEditView2) this.owner.editorView).puzzleView.isBeyondBottom((int) (distance * ((PuzzleEditView2) this.owner.editorView).puzzleView.getHeight()));

				// A possible slide is animated, and input waits for its end; otherwise the view
				// scrolls by the same pixels at once and input opens immediately.
				if (this.owner.pendingReset)
				{
					EditEnterAnimEndListener listener = new EditEnterAnimEndListener(this, item, index, bounds);

					AnimationUtils2.slideUpBy(((PuzzleEditView2) this.owner.editorView).puzzleView, 200L, listener, distance);
				}
				else
				{
					((PuzzleEditView2) this.owner.editorView).puzzleView.scrollBy((int) (distance * ((PuzzleEditView2) this.owner.editorView).puzzleView.getHeight()));
					this.owner.showTextInput(item, index, bounds);
				}

			} else {
				this.owner.showTextInput(item, index, bounds);
			}
		}
	}

	/**
	 * Keeps template items whose text is set, non-empty and differs from autoStr. Avatar items
	 * overwrite fontName instead of being added, so the last one in template order wins.
	 */
	public void onReset() {
		if (this.owner.templateData != null) {
			GlobalState.items.clear();
			GlobalState.pendingPath = null;

			for (int i = 0; i < this.owner.templateData.items.size(); i++) {
				String oldText = ((ItemData2) this.owner.templateData.items.get(i)).autoStr;
				String text = ((ItemData2) this.owner.templateData.items.get(i)).text;
				String label = ((ItemData2) this.owner.templateData.items.get(i)).color;
				ItemInfo info = new ItemInfo();
				info.text = text;
				info.color = label;
				Boolean isFont = ((ItemData2) this.owner.templateData.items.get(i)).isAvatar;

				if ((text != null) && (!oldText.equals(text)) && (!text.equals("")))
					if (isFont) {
						GlobalState.fontName = text;
					}
					else
						GlobalState.items.add(info);
			}
		}
	}
}
