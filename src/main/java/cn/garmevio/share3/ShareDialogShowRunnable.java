/*
 * Posted by ShareDialog.addContentView to start slideIn after its 200 ms delay.
 */
package cn.garmevio.share3;

class ShareDialogShowRunnable implements Runnable {
	final ShareDialog shareDialog;

	ShareDialogShowRunnable(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void run() {
		this.shareDialog.slideIn();
	}
}
