/*
 * Delayed task that makes one view clickable again; ButtonClickListener posts it 2000 ms after
 * each click.
 */
package cn.garmevio.tobeauty;

import android.view.View;

class ClickableResetTask implements Runnable
{
	final ButtonClickListener listener;

	private final View view;

	ClickableResetTask(final ButtonClickListener listener, final View view)
	{
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run()
	{
		if (view != null)
		{
			view.setClickable(true);
		}
	}
}
