/*
 * Forwards a click on an ItemRowView to the host's itemClickListener, passing the row album's
 * data. Nothing happens when no listener is set or the row has no album.
 */
package cn.garmevio.applist;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
	final AppListLayout host;

	ItemClickListener(AppListLayout host)
	{
		super();
		this.host = host;
	}

	@Override
	public void onClick(View view)
	{
		if(this.host.itemClickListener != null)
		{
			ItemRowView item = (ItemRowView)view;
			Album album = item.getAlbum();
			if(album != null) this.host.itemClickListener.onItemClick(album.data);
		}
	}
}
