/*
 * Binds the panel's fontItems to the font list rows. Each row's TextItem gets its selected flag
 * from selectedFontIndex, and the row whose download was just confirmed becomes editable and not
 * bold. getItem and getItemId return fixed values, so row identity comes only from position.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garmevio.textedit.TextItem;

class FontListAdapter extends BaseAdapter
{

	final TextPanel		panel;

	FontListAdapter(TextPanel textpanel)
	{
		panel = textpanel;
	}

	@Override
	public int getCount()
	{
		return panel.fontItems.size();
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
			// New rows are EffectItemView type 0 and store themselves as their tag, so a recycled
			// row can recover its view.
			panel.itemView = new EffectItemView(panel.getContext(), 0);
			result = panel.itemView;
			panel.itemView.setTag(panel.itemView);
		} else
		{
			// panel.itemView is reassigned on every call and always refers to the row being bound
			// now.
			panel.itemView = (EffectItemView)convertView.getTag();
			result = convertView;
		}
		// Only sets the flag. Clearing the old selection is left to the click listener.
		if(position == panel.selectedFontIndex)
		{
			((TextItem)panel.fontItems.get(position)).setSelected(true);
		}
		// the font whose download was just confirmed
		if(((TextItem)panel.fontItems.get(position)).isUnderline() && panel.inputVisible && panel.selectedSizeItem == position)
		{
			((TextItem)panel.fontItems.get(panel.selectedSizeItem)).setEditable(true);
			((TextItem)panel.fontItems.get(panel.selectedSizeItem)).setBold(false);
			// Resetting inputVisible makes the row switch to editable once per confirmed download.
			panel.inputVisible = false;
		}
		panel.itemView.setItemInfo((TextItem)panel.fontItems.get(position));
		return result;
	}
}
