/*
 * Binds TextEditPanel.fontItems to ItemView rows built with argument 0, reusing the ItemView kept
 * in each row's tag. Every bind stores the current row view in owner.effect, then passes the row's
 * item to it.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class FontListAdapter extends BaseAdapter
{
	final TextEditPanel	owner;



	FontListAdapter(final TextEditPanel panel)
	{
		owner = panel;
	}

	@Override
	public int getCount()
	{
		return owner.fontItems.size();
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
			itemView = new ItemView(owner.getContext(), 0);
			owner.effect = (ItemView)itemView;
			itemView.setTag(owner.effect);
		}
		else
		{
			itemView = convertView;
			owner.effect = (ItemView)itemView.getTag();
		}

		if(position == owner.fontIndex)
		{
			// Only sets the flag; the old row is cleared in FontItemClickListener.
			owner.fontItems.get(position).setSelected(true);
		}

		/**当字体下载完成后，设置未粗体*/
		if(owner.fontItems.get(position).isUnderline()
				&& owner.ready
				&& owner.pendingIndex == position)
		{
			owner.fontItems.get(owner.pendingIndex).setEditable(true);
			owner.fontItems.get(owner.pendingIndex).setBold(false);
			// Clearing ready makes this a one-shot step for the row recorded by
			// FontDownloadConfirmListener.
			owner.ready = false;
		}

		owner.effect.setItemInfo(owner.fontItems.get(position));

		return itemView;
	}
}
