/*
 * Sends clicks from LoginView's confirm and cancel buttons to the LoginDialog linked to that view,
 * and ignores them while no dialog is linked.
 */
package cn.garmevio.login;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {
	final LoginView view;

	LoginButtonListener(LoginView view) {
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		if(clicked == this.view.confirmButton) {
			if(this.view.dialog != null) {
				this.view.dialog.login(this.view.account, this.view.password);
			}
		} else if(clicked == this.view.cancelButton && this.view.dialog != null) {
			this.view.dialog.dismiss();
		}

	}
}
