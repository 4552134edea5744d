/*
 * Posted with a delay by EffectClickListener to make a button clickable again after it was
 * disabled to block repeated taps.
 */
package cn.garmevio.puzzle;

import android.view.View;

class ReenableClickRunnable implements Runnable
{
	private final View view;
	final EffectClickListener clickListener;

	ReenableClickRunnable(EffectClickListener clickListener, View view)
	{
		this.clickListener = clickListener;
		this.view = view;
	}

	@Override
	public void run()
	{
		if(view != null)
		{
			view.setClickable(true);
		}
	}
}
