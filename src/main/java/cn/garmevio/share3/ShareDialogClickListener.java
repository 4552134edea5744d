/*
 * Back button click handler for ShareDialog: a click on backButton starts slideOut, and other
 * views are ignored. onBackPressed also calls it directly.
 */
package cn.garmevio.share3;

import android.view.View;

class ShareDialogClickListener implements View.OnClickListener {
	final ShareDialog shareDialog;

	ShareDialogClickListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View clicked) {
		if(clicked == this.shareDialog.backButton) {
			this.shareDialog.slideOut();
		}

	}
}
