/*
 * Reacts only to clicks on the item's delete button, and posts a DeleteRunnable so that the
 * removal runs on a later pass of the current looper, outside the click handler.
 */
package cn.garmevio.applist;

import android.os.Handler;
import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
	final SelectedItemView item;

	DeleteClickListener(SelectedItemView item)
	{
		super();
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{
		if(view == this.item.deleteButton)
		{
			Handler handler = new Handler();
			handler.post(new DeleteRunnable(this));
		}
	}
}
