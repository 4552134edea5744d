/*
 * Runs after the slide-out: it clears the back-press guard, tells the ShareCallback the dialog
 * closed, then dismisses the dialog.
 */
package cn.garmevio.share3;

class HideDismissTask implements Runnable{

	final HideAnimationListener owner;

	HideDismissTask(HideAnimationListener owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.backPressed = false;
		if(owner.owner.shareListener != null){
			owner.owner.shareListener.onDialogClosed();
		}
		owner.owner.dismiss();
	}
}
