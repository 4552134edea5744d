/*
 * Handles a check change on a texture item of the puzzle view. A newly checked item picks its
 * color from the custom hex string when colorIndex is -1, otherwise from the preset tables. Ids 0
 * and -1 hand that color straight to the page; other ids start an EffectImageTask with texture,
 * color, label and ratio. The previously checked item is then unchecked, and the new id is stored
 * in textureIndex and ColorState.lastIndex.
 */
package cn.garmevio.puzzle;

import android.view.View;

import cn.garmevio.ui.CheckableImageItem;
import cn.garmevio.ui.OnCheckChangeListener;

class ItemCheckListener implements OnCheckChangeListener
{
	final PuzzleView2 panel;

	ItemCheckListener(PuzzleView2 panel)
	{
		this.panel = panel;
	}

	@Override
	public void onCheckChanged(View v, boolean check)
	{
		if(v instanceof CheckableImageItem)
		{
			CheckableImageItem temp = (CheckableImageItem) v;
			int thatIndex = temp.getId();

			if(!temp.isChecked())
			{
				temp.setCheck(true);

				String label; float y; int color;
				int resId;

				// ids 0 and -1 only set the background color, other ids also apply an effect
				if(thatIndex == 0 || thatIndex == -1){
					if(panel.colorIndex == -1){
						// Eight hex digits are parsed as a long and narrowed to int, keeping the
						// alpha they give; six digits get full alpha OR'd in, so "FF0000" gives
						// 0xFFFF0000.
						color = panel.colorHex.length() == 8 ?
								(int) Long.parseLong(panel.colorHex, 16) :
								Integer.parseInt(panel.colorHex, 16) | 0xFF000000;
					}else{
						color = panel.colorValues[panel.colorIndex];
						// The preset string is split on ASCII or full-width commas; its first part
						// is used here, while textures use part id minus 1.
						String[] strings = panel.colorHexStrings[panel.colorIndex].split("(，)|(,)");
						String clrString = strings[0];
						panel.changeAllColor(clrString, false);
					}
					panel.page.onBitmapReady(color, null);
				}else{
					if(panel.colorIndex == -1){
						color = panel.colorHex.length() == 8 ?
								(int) Long.parseLong(panel.colorHex, 16) :
								Integer.parseInt(panel.colorHex, 16) | 0xFF000000;
						resId = panel.textureResIds[thatIndex];
						// The labels and ratios columns are indexed by id minus 1, so texture id 1
						// reads column 0; the custom color case always reads row 0.
						label = panel.labels[0][thatIndex - 1];
						y = panel.ratios[0][thatIndex - 1];
					}else{
						color = panel.colorValues[panel.colorIndex];
						resId = panel.textureResIds[thatIndex];
						String[] strings = panel.colorHexStrings[panel.colorIndex].split("(，)|(,)");
						String clrString = strings[thatIndex-1];
						panel.changeAllColor(clrString, false);
						label = panel.labels[panel.colorIndex][thatIndex - 1];
						y = panel.ratios[panel.colorIndex][thatIndex - 1];
					}
					new EffectImageTask(panel).execute(resId,color,label,y);
				}
			}
			// Also runs for an item that was already checked; the previous item is unchecked only
			// when it differs from the tapped one.
			if(panel.textureIndex != -1 && panel.textureIndex != thatIndex)
			{
				CheckableImageItem item = (CheckableImageItem) panel.textureItems.get(panel.textureIndex);
				item.setCheck(false);
			}
			panel.textureIndex = thatIndex;
			ColorState.lastIndex = panel.textureIndex;
		}
	}
}
