/*
 * Last step of closing ShareDialog: clears isClosing so the Back key is handled again, notifies
 * shareTarget when one is set, then dismisses the dialog.
 */
package cn.garmevio.share3;

class ShareDialogCloseRunnable implements Runnable {
	final ShareDialogCloseAnimationListener animationListener;

	ShareDialogCloseRunnable(ShareDialogCloseAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	@Override
	public void run() {
		this.animationListener.shareDialog.isClosing = false;
		if(this.animationListener.shareDialog.shareTarget != null) {
			this.animationListener.shareDialog.shareTarget.onDialogClosed();
		}

		this.animationListener.shareDialog.dismiss();
	}
}
