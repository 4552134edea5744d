/*
 * Handles a click on a puzzle item by opening text input for it, first sliding the picture view up
 * by calcTipOffset when that offset is nonzero. On reset it rebuilds GlobalState from template
 * data. The animated path reaches showTextInput later, through EditEnterAnimListener and then
 * EditEnterRunnable.
 */
package cn.garmevio.effect;

import android.graphics.Rect;
import android.view.View;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.jane.StatisticsHelper;

class EditTextCallback implements ItemClickListener
{
	final PuzzleEditView owner;

	EditTextCallback(PuzzleEditView paramPuzzleEditView)
	{
		this.owner = paramPuzzleEditView;
	}

	public void onItemClick(int index, ItemData item, Rect bounds)
	{
		StatisticsHelper.trackEventById("拼图制作/进入编辑文字");
		// Ignored while overlayLayout is visible, so clicks during text input do nothing.
		if (this.owner.overlayLayout.getVisibility() == View.GONE) {
			if ((this.owner.bgBitmap != null) && (!this.owner.bgBitmap.isRecycled())) {//释放图片资源
				this.owner.bgBitmap.recycle();
				this.owner.bgBitmap = null;
			}

			float distance = ((PuzzleView2) this.owner.editorView).calcTipOffset();
			// There is no isBeyondBottom check or scroll fallback here: any nonzero offset
			// animates, and a zero offset opens input immediately.
			if (distance != 0.0F) {
				AnimationUtils2.slideUpBy(((PuzzleView2) this.owner.editorView).picView, 200L, new EditEnterAnimListener(this, item, index, bounds), distance);
			}
			else this.owner.showTextInput(item, index, bounds);
		}
	}

	public void onReset()
	{
		// Rebuilds GlobalState from template items whose text is non-null, non-empty and differs
		// from defaultText. Font items set fontName instead of being added.
		if (this.owner.templateData != null) {//还原 模板数据
			GlobalState.items.clear();//清空
			GlobalState.pendingPath = null;

			for (int i = 0; i < this.owner.templateData.items.size(); i++) {
				String oldText = ((ItemData2) this.owner.templateData.items.get(i)).autoStr;
				String text = ((ItemData2) this.owner.templateData.items.get(i)).text;
				String label = ((ItemData2) this.owner.templateData.items.get(i)).color;
				ItemInfo info = new ItemInfo();
				info.text = text;
				info.color = label;
				Boolean isFont = ((ItemData2) this.owner.templateData.items.get(i)).isAvatar;

				// fontName is overwritten for each matching avatar item, so the last one in
				// template order is kept.
				if ((text != null) && (!oldText.equals(text)) && (!text.equals(""))) {
					if (isFont) {
						GlobalState.fontName = text;
					}
					else {
						GlobalState.items.add(info);
					}
				}
			}
		}
	}
}
