package cn.garmevio.effect;

import android.view.View;

import cn.garmevio.ui.CheckableImageItem;
import cn.garmevio.ui.OnCheckChangeListener;

/**
 * Background color picker. Applies a plain color or a color blended with the checked texture, and
 * keeps one color item checked.
 */
class ColorClickListener implements OnCheckChangeListener
{
	final PuzzleEditView owner;

	ColorClickListener(PuzzleEditView paramPuzzleEditView)
	{
		this.owner = paramPuzzleEditView;
	}

	public void onCheckChanged(View v, boolean isChecked)
	{
		if ((v instanceof CheckableImageItem)) {
			CheckableImageItem item = (CheckableImageItem) v;
			int colorIndex = item.getId();
			// An unchecked item, or the one at selectedColorIndex, is forced back to checked and
			// the color is applied.
			if ((!item.isChecked()) || (colorIndex == this.owner.selectedColorIndex)) {
				item.setCheck(true);
				this.owner.selectedColorIndex = -1;
				// Texture indexes 0 and -1 mean no texture. Others are 1-based into each color's
				// blend lists, hence the "- 1".
				if ((this.owner.checkedTextureIndex != 0) && (this.owner.checkedTextureIndex != -1)) {// 有纹理：颜色与纹理合成背景
					int color;
					String colorString;
					if (colorIndex == -1) {
						// colorIndex -1 means the custom hex. Eight digits carry alpha; six get
						// full alpha, e.g. "FF8800" becomes 0xFFFF8800.
						color = this.owner.selectedColorHex.length() == 8 ? (int) Long.parseLong(this.owner.selectedColorHex, 16) : Integer.parseInt(this.owner.selectedColorHex, 16) | 0xFF000000;

						colorString = this.owner.blendColorStrings[0];
					} else {
						color = this.owner.colorValues[colorIndex];
						colorString = this.owner.blendColorStrings[colorIndex];
					}
					// A color's blend string is comma-separated, one entry per texture.
					String[] colors = colorString.split(",");
					String blend = colors[(this.owner.checkedTextureIndex - 1)];
					this.owner.applyColorToAll(blend, false);

					int resId = this.owner.textureDrawableRes[this.owner.checkedTextureIndex];
					String blendName = this.owner.blendNames[colorIndex == -1 ? 0 : colorIndex][(this.owner.checkedTextureIndex - 1)];
					float ratio = this.owner.blendRatios[colorIndex == -1 ? 0 : colorIndex][(this.owner.checkedTextureIndex - 1)];
					BitmapTask task = new BitmapTask(this.owner);
					// BitmapTask receives resId, color, blend name and ratio in that order.
					task.execute(new Object[]{Integer.valueOf(resId), Integer.valueOf(color), blendName, Float.valueOf(ratio)});
				} else {// 无纹理：纯色背景
					int color;
					if (colorIndex == -1) {
						color = this.owner.selectedColorHex.length() == 8 ? (int) Long.parseLong(this.owner.selectedColorHex, 16) : Integer.parseInt(this.owner.selectedColorHex, 16) | 0xFF000000;
						String blendColor = this.owner.blendColorStrings[0];
					} else {
						color = this.owner.colorValues[colorIndex];
						// Splits on ASCII or full-width comma and keeps the first entry.
						String blendColor = this.owner.blendColorStrings[colorIndex].split("(,)|(，)")[0];
						this.owner.applyColorToAll(blendColor, false);
					}

					this.owner.editorView.setBitmap(color, null);
				}
			}

			// Unchecks the previous item so only one stays checked.
			if ((this.owner.checkedColorIndex != -1) && (this.owner.checkedColorIndex != colorIndex)) {
				((CheckableImageItem) this.owner.bgColorViews.get(this.owner.checkedColorIndex)).setCheck(false);
			}
			this.owner.checkedColorIndex = colorIndex;

			GlobalState.selectedFont = this.owner.checkedColorIndex;
			GlobalState.selectedStyle = this.owner.selectedColorIndex;
		}
	}
}
