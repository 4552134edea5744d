/*
 * Maps a clicked colour resource back to its slot in fontColorsHover. It restores the old swatch's
 * normal image, records the new slot and view, and passes that slot's hex string to the selected
 * template item and the input listener.
 */
package cn.garmevio.puzzle;

import cn.garmevio.ui.ImageOptionView;
import cn.garmevio.ui.OnImageClickListener;

class ColorPickListener
	implements OnImageClickListener
{

	final TextPanel		panel;

	ColorPickListener(TextPanel textpanel)
	{
		panel = textpanel;
	}

	@Override
	public void onItemClick(int which)
	{
		for(int i = 0; i < panel.fontColorsHover.length; i++)
		{
			if(which == panel.fontColorsHover[i])
			{
				// Only a different swatch that was chosen earlier is reset. Clicking the current
				// swatch leaves its image alone.
				if(panel.selectedColorView != null && panel.selectedColorIndex != -1 && panel.selectedColorView != panel.colorItems
					.get(i))
				{
					panel.selectedColorView.setRes(panel.fontColors[panel.selectedColorIndex]);
				}
				panel.selectedColorIndex = i;
				panel.selectedColorView = (ImageOptionView)panel.colorItems.get(i);
				((TemplateItem)panel.template.items.get(panel.selectIndex)).fontColor = panel.fontColorHexes[i];
				if(panel.inputListener != null)
				{
					panel.inputListener.onColorSet(panel.fontColorHexes[i]);
				}
			}
		}
	}
}
