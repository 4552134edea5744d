/*
 * Callback for the share edit dialog. Send and cancel do the same thing: dismiss the panel's
 * dialog if one exists, then call the main activity's back action.
 */
package cn.garmevio.share;

import cn.garmevio.jane.MainActivity;

class ShareDialogListener implements ShareEditCallback
{
	final SharePanel panel;
	
	ShareDialogListener(SharePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onSend()
	{
		if (panel.dialog != null) 
		{
			panel.dialog.dismiss();
		}
		MainActivity.instance.onBackPressed();
	}

	@Override
	public void onCancel()
	{
		if (panel.dialog != null) 
		{
			panel.dialog.dismiss();
		}
		MainActivity.instance.onBackPressed();
	}
}
