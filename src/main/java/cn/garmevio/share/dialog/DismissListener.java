/*
 * On dialog dismissal, tells the share callback the dialog closed, but only when the editor exists
 * and neither title button has marked it sent.
 */
package cn.garmevio.share.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener
{
	final ShareDialog dialog;
	
	DismissListener(ShareDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		if(this.dialog.editView != null && !this.dialog.editView.isSent() && this.dialog.callback != null) {
			this.dialog.callback.onClose();
		}
	}
}
