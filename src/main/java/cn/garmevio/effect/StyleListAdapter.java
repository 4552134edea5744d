/*
 * Binds TextEditPanel.sizeItems to ItemView rows built with argument 1, reusing the ItemView kept
 * in each row's tag and storing it in owner.effect. Each bind overwrites the row's hint, title and
 * scale with fixed values, and flags the row at sizeIndex as selected.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class StyleListAdapter extends BaseAdapter
{
	final TextEditPanel	owner;



	StyleListAdapter(final TextEditPanel panel)
	{
		owner = panel;
	}

	@Override
	public int getCount()
	{
		return owner.sizeItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView;
		if(convertView == null)
		{
			itemView = new ItemView(owner.getContext(), 1);
			owner.effect = (ItemView)itemView;
			itemView.setTag(owner.effect);
		}
		else
		{
			itemView = convertView;
			owner.effect = (ItemView)itemView.getTag();
		}
		owner.sizeItems.get(position).setHint("BAUBODN.TTF");
		owner.sizeItems.get(position).setTitle("你好\u00b7时光");
		// The scale grows by 3 per row from 20: row 0 is 20 and row 4 is 32.
		float scale = (float)(20.f + 3 * position);
		owner.sizeItems.get(position).setScale(scale);
		if(position == owner.sizeIndex)
		{
			owner.sizeItems.get(position).setSelected(true);
		}
		owner.effect.setItemInfo(owner.sizeItems.get(position));
		return itemView;
	}
}
