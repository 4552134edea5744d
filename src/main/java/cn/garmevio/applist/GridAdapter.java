/*
 * Adapts the static AppListLayout.sharedCache album list to a list view, with one ItemRowView per
 * position and the convert view reused when one is given. getItem returns null and getItemId
 * returns 0, so album data is reached through the row views instead.
 */
package cn.garmevio.applist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class GridAdapter extends BaseAdapter
{
	final AppListLayout chooser;

	GridAdapter(AppListLayout chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public int getCount()
	{
		return AppListLayout.sharedCache.size();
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
		ItemRowView row = null;
		if(convertView == null)
		{
			row = new ItemRowView(this.chooser, this.chooser.getContext());
		}
		else
		{
			// The cast relies on every recycled view being an ItemRowView created by this adapter.
			row = (ItemRowView)convertView;
		}
		Album album = (Album)AppListLayout.sharedCache.get(position);
		row.setAlbum(album);
		return row;
	}
}
