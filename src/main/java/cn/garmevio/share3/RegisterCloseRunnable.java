/*
 * Final close step posted by RegisterCloseAnimationListener. It clears backPressed, tells
 * shareManager the dialog closed when one is set, then dismisses RegisterDialog.
 */
package cn.garmevio.share3;

class RegisterCloseRunnable implements Runnable {
	final RegisterCloseAnimationListener animationListener;

	RegisterCloseRunnable(RegisterCloseAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	@Override
	public void run() {
		this.animationListener.registerDialog.backPressed = false;
		if(this.animationListener.registerDialog.shareManager != null) {
			this.animationListener.registerDialog.shareManager.onDialogClosed();
		}

		this.animationListener.registerDialog.dismiss();
	}
}
