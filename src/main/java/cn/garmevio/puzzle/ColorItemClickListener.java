/*
 * Handles a tap in the text panel's size list. It copies the tapped entry's width into the
 * selected template item's textSize, reports the value to the input listener, and moves the
 * panel's size selection to the tapped row.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.widget.AdapterView;

import cn.garmevio.textedit.TextItem;

class ColorItemClickListener
	implements AdapterView.OnItemClickListener
{

	final TextPanel		panel;

	ColorItemClickListener(TextPanel textpanel)
	{
		panel = textpanel;
	}

	@Override
	public void onItemClick(AdapterView p, View v, int position, long id)
	{
		((TemplateItem)panel.template.items.get(panel.selectIndex)).textSize = ((TextItem)panel.sizeItems
			.get(position)).getWidth();
		if(panel.inputListener != null)
		{
			panel.inputListener.onScaleChanged(((TemplateItem)panel.template.items
				.get(panel.selectIndex)).textSize);
		}
		// A value of -1 means no row has been selected yet, so there is nothing to unselect.
		if(panel.selectedSizeIndex != -1)
		{
			((TextItem)panel.sizeItems.get(panel.selectedSizeIndex)).setSelected(false);
		}
		panel.selectedSizeIndex = position;
		panel.sizeAdapter.notifyDataSetChanged();
	}
}
