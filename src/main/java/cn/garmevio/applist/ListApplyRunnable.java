/*
 * Runs on the main thread with the album list built by ListLoadRunnable. It dismisses and clears
 * any loading dialog. Then, unless the layout is flagged as loading, it replaces the shared cache,
 * resets selectedIndex to 0 and refreshes the adapter.
 */
package cn.garmevio.applist;

import java.util.ArrayList;

class ListApplyRunnable implements Runnable
{
	final ListLoadRunnable owner;
	private final ArrayList albums;

	ListApplyRunnable(ListLoadRunnable owner, ArrayList albums)
	{
		super();
		this.owner = owner;
		this.albums = albums;
	}

	@Override
	public void run()
	{
		if(this.owner.owner.loadingDialog != null)
		{
			this.owner.owner.loadingDialog.dismiss();
			this.owner.owner.loadingDialog = null;
		}
		if(!this.owner.owner.loading)
		{
			// A null list leaves the previous cache and selection in place.
			if(this.albums != null)
			{
				AppListLayout.sharedCache = this.albums;
				AppListLayout.selectedIndex = 0;
				this.owner.owner.adapter.notifyDataSetChanged();
			}
		}
	}
}
