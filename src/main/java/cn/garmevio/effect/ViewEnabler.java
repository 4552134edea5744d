/*
 * Runnable that makes the view it was given clickable again, and does nothing for a null view. The
 * toolbar listener reference is stored but not used.
 */
package cn.garmevio.effect;

import android.view.View;

class ViewEnabler implements Runnable
{
	final ToolbarClickListener2 owner;
	private final View view;
	
	ViewEnabler(ToolbarClickListener2 toolbarClickListener2, View v)
	{
		owner = toolbarClickListener2;
		view = v;
	}
	
	@Override
	public void run()
	{
		if(view != null)
		view.setClickable(true);
	}
}
