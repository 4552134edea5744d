/*
 * Runnable that starts RegisterDialog's animateIn when a Handler executes it.
 */
package cn.garmevio.share3;

class RegisterDialogShowRunnable implements Runnable {
	final RegisterDialog registerDialog;

	RegisterDialogShowRunnable(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void run() {
		this.registerDialog.animateIn();
	}
}
