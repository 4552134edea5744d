/*
 * Applies a tapped colour option to the puzzle background. The view id is the palette index, and
 * -1 stands for the custom colour in colorHex. Without a texture (textureIndex 0 or -1), the
 * colour goes straight to page.onBitmapReady. With a texture, the texture resource, colour, label
 * and alpha go to EffectImageTask. The choice is then stored in colorIndex and mirrored into
 * ColorState.
 */
package cn.garmevio.puzzle;

import android.view.View;

import cn.garmevio.ui.CheckableImageItem;
import cn.garmevio.ui.OnCheckChangeListener;

class OptionSelectListener
	implements OnCheckChangeListener
{

	final PuzzleView2		host;

	OptionSelectListener(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onCheckChanged(View view, boolean checked)
	{
		if(view instanceof CheckableImageItem)
		{
			CheckableImageItem item = (CheckableImageItem)view;
			int index = item.getId();
			// Runs when the item is unchecked or equals cacheIndex, and clears cacheIndex either
			// way.
			if(!item.isChecked() || index == host.cacheIndex)
			{
				item.setCheck(true);
				host.cacheIndex = -1;
				if(host.textureIndex == 0 || host.textureIndex == -1)
				{
					String color = null;
					int colorValue = 0;
					// index -1 is the custom colour held in colorHex
					if(index == -1)
					{
						// An 8-digit hex already includes alpha and would overflow parseInt, so it
						// is parsed as a long and cast. For example, ff336699 becomes 0xff336699.
						// Shorter values get opaque alpha OR-ed in.
						if(host.colorHex.length() == 8)
						{
							colorValue = (int)Long.parseLong(host.colorHex, 0x10);
						} else
						{
							colorValue = Integer.parseInt(host.colorHex, 0x10) | 0xff000000;
						}
						color = host.colorHexStrings[0];
					} else
					{
						colorValue = host.colorValues[index];
						color = host.colorHexStrings[index];
						// An entry may list several colours separated by an ASCII or full-width
						// comma. The first one is applied to all text.
						String colors[] = color.split("(,)|(\uFF0C)");
						color = colors[0];
						host.changeAllColor(color, false);
					}
					host.page.onBitmapReady(colorValue, null);
				} else
				{
					int colorValue = 0;
					String color = null;
					if(index == -1)
					{
						if(host.colorHex.length() == 8)
						{
							colorValue = (int)Long.parseLong(host.colorHex, 0x10);
						} else
						{
							colorValue = Integer.parseInt(host.colorHex, 0x10) | 0xff000000;
						}
						color = host.colorHexStrings[0];
					} else
					{
						colorValue = host.colorValues[index];
						color = host.colorHexStrings[index];
					}
					String colors[] = color.split(",");
					// Texture slots are 1-based, so textureIndex 2 picks the second
					// comma-separated colour, label and alpha. The custom colour (-1) uses row 0
					// of labels and ratios.
					color = colors[host.textureIndex - 1];
					host.changeAllColor(color, false);
					int resId = host.textureResIds[host.textureIndex];
					String label = host.labels[index == -1 ? 0 : index][host.textureIndex - 1];
					float alpha = host.ratios[index == -1 ? 0 : index][host.textureIndex - 1];
					(new EffectImageTask(host)).execute(
						Integer.valueOf(resId), Integer.valueOf(colorValue), label, Float.valueOf(alpha)
					);
				}
			}
			// Unchecks the previously chosen item unless it is the one just tapped.
			if(host.colorIndex != -1 && host.colorIndex != index)
			{
				((CheckableImageItem)host.colorItems.get(host.colorIndex)).setCheck(false);
			}
			host.colorIndex = index;
			ColorState.selectedIndex = host.colorIndex;
			ColorState.cacheIndex = host.cacheIndex;
		}
	}
}
