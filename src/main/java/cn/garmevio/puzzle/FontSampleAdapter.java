/*
 * Binds the panel's sizeItems to sample rows of EffectItemView type 1. Each row gets the same hint
 * and sample title, plus a scale that grows with position. The click listener reads these widths
 * back as text sizes.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garmevio.textedit.TextItem;

class FontSampleAdapter extends BaseAdapter
{

	final TextPanel		panel;

	FontSampleAdapter(TextPanel textpanel)
	{
		panel = textpanel;
	}

	@Override
	public int getCount()
	{
		return panel.sizeItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View result;
		if(convertView == null)
		{
			// The view is stored as its own tag, so a recycled row can recover it through getTag.
			panel.itemView = new EffectItemView(panel.getContext(), 1);
			result = panel.itemView;
			panel.itemView.setTag(panel.itemView);
		} else
		{
			panel.itemView = (EffectItemView)convertView.getTag();
			result = convertView;
		}
		((TextItem)panel.sizeItems.get(position)).setHint("BAUBODN.TTF");
		((TextItem)panel.sizeItems.get(position)).setTitle("\u4F60\u597D\u00B7\u65F6\u5149");
		((TextItem)panel.sizeItems.get(position)).setScale(20F + 3F * (float)position);
		// The scale set above is 20 + 3 × position, so row 0 is 20 and row 4 is 32. Only the
		// selected row's flag is set here.
		if(position == panel.selectedSizeIndex)
		{
			((TextItem)panel.sizeItems.get(position)).setSelected(true);
		}
		panel.itemView.setItemInfo((TextItem)panel.sizeItems.get(position));
		return result;
	}
}
