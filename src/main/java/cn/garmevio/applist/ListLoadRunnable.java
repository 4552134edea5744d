/*
 * Builds the album list through owner.buildItems on whatever thread runs this, then posts the
 * result to the main looper as a ListApplyRunnable, where the dialog and adapter are updated.
 */
package cn.garmevio.applist;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

class ListLoadRunnable implements Runnable
{
	final AppListLayout owner;

	ListLoadRunnable(AppListLayout owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		ArrayList albums = this.owner.buildItems();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ListApplyRunnable(this, albums));
	}
}
