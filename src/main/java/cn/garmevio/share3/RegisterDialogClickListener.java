/*
 * Click handler that starts RegisterDialog's animateOut when the back button is clicked; clicks
 * from any other view are ignored.
 */
package cn.garmevio.share3;

import android.view.View;

class RegisterDialogClickListener implements View.OnClickListener {
	final RegisterDialog registerDialog;

	RegisterDialogClickListener(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void onClick(View clicked) {
		if(clicked == this.registerDialog.backButton) {
			this.registerDialog.animateOut();
		}

	}
}
