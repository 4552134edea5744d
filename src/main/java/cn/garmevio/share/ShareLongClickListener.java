/*
 * Long-press handler that passes the pressed button to the panel's unbind prompt and returns
 * false, leaving the long press unconsumed.
 */
package cn.garmevio.share;

import android.view.View;

class ShareLongClickListener implements View.OnLongClickListener
{
	final SharePanel panel;
	
	ShareLongClickListener(SharePanel panel)
	{
		this.panel = panel;
	}

	public boolean onLongClick(View v)
	{
		panel.showUnbindDialog(v);//进入解绑的判断该操作
		return false;
	}
}
